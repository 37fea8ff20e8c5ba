// Stand-in for the VPN SDK, which no registry serves (see README): what a VPN session asks for.
package com.anchorfree.sdk;

public class SessionConfig {
    String reason;
    String transport;
    String virtualLocation = "";

    public static class Builder {
        private final SessionConfig config = new SessionConfig();

        public Builder withReason(String reason) {
            config.reason = reason;
            return this;
        }

        public Builder withTransport(String transport) {
            config.transport = transport;
            return this;
        }

        public Builder withVirtualLocation(String virtualLocation) {
            config.virtualLocation = virtualLocation;
            return this;
        }

        public SessionConfig build() {
            return config;
        }
    }
}

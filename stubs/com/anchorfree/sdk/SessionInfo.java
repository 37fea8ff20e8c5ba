// Stand-in for the VPN SDK, which no registry serves (see README): the current session.
package com.anchorfree.sdk;

public class SessionInfo {
    private final Credentials credentials;

    SessionInfo(String serverCountry) {
        credentials = new Credentials(serverCountry);
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public static class Credentials {
        public final String serverCountry;

        Credentials(String serverCountry) {
            this.serverCountry = serverCountry;
        }
    }
}

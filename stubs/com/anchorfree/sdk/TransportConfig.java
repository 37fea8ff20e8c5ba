// Stand-in for the VPN SDK, which no registry serves (see README): one of the transports the tunnel may use.
package com.anchorfree.sdk;

public class TransportConfig {
    private final String name;

    protected TransportConfig(String name) {
        this.name = name;
    }
}

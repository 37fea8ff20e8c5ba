// Stand-in for the VPN SDK, which no registry serves (see README): the Hydra transport.
package com.anchorfree.sdk;

public class HydraTransportConfig extends TransportConfig {
    private HydraTransportConfig() {
        super("hydra");
    }

    public static HydraTransportConfig create() {
        return new HydraTransportConfig();
    }
}

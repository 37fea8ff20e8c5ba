// Stand-in for the VPN SDK, which no registry serves (see README): the OpenVPN transports.
package com.northghost.caketube;

import com.anchorfree.sdk.TransportConfig;

public class OpenVpnTransportConfig extends TransportConfig {
    private OpenVpnTransportConfig(String name) {
        super(name);
    }

    public static OpenVpnTransportConfig tcp() {
        return new OpenVpnTransportConfig("openvpn_tcp");
    }

    public static OpenVpnTransportConfig udp() {
        return new OpenVpnTransportConfig("openvpn_udp");
    }
}

// Stand-in for the VPN SDK, which no registry serves (see README): the states of the tunnel.
package com.anchorfree.vpnsdk.vpnservice;

public enum VPNState {
    IDLE, CONNECTING_PERMISSIONS, CONNECTING_CREDENTIALS, CONNECTING_VPN, CONNECTED, PAUSED, DISCONNECTING, UNKNOWN, ERROR
}

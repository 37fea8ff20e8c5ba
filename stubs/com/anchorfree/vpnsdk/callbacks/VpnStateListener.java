// Stand-in for the VPN SDK, which no registry serves (see README): told of each VPN state.
package com.anchorfree.vpnsdk.callbacks;

import com.anchorfree.vpnsdk.exceptions.VpnException;
import com.anchorfree.vpnsdk.vpnservice.VPNState;

public interface VpnStateListener {
    void vpnStateChanged(VPNState state);

    void vpnError(VpnException e);
}

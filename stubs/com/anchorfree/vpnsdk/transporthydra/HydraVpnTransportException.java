// Stand-in for the VPN SDK, which no registry serves (see README): a failure of the Hydra transport, with its code.
package com.anchorfree.vpnsdk.transporthydra;

import com.anchorfree.vpnsdk.exceptions.VpnException;

public class HydraVpnTransportException extends VpnException {
    private final int code;

    public HydraVpnTransportException(int code, String reason) {
        super(reason);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

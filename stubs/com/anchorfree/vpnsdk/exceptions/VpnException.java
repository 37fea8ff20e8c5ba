// Stand-in for the VPN SDK, which no registry serves (see README): any failure of an SDK call.
package com.anchorfree.vpnsdk.exceptions;

public class VpnException extends Exception {
    public VpnException(String reason) {
        super(reason);
    }

    public String getGprReason() {
        return getMessage();
    }
}

// Stand-in for the VPN SDK, which no registry serves (see README): a failure of this kind.
package com.anchorfree.vpnsdk.exceptions;

public class VpnPermissionDeniedException extends VpnException {
    public VpnPermissionDeniedException(String reason) {
        super(reason);
    }
}

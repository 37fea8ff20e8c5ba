// Stand-in for the VPN SDK, which no registry serves (see README): a failure of this kind.
package com.anchorfree.vpnsdk.exceptions;

public class VpnPermissionRevokedException extends VpnException {
    public VpnPermissionRevokedException(String reason) {
        super(reason);
    }
}

// Stand-in for the VPN SDK, which no registry serves (see README): a failure of this kind.
package com.anchorfree.vpnsdk.exceptions;

public class NetworkRelatedException extends VpnException {
    public NetworkRelatedException(String reason) {
        super(reason);
    }
}

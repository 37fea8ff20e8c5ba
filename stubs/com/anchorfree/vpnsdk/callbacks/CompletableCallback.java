// Stand-in for the VPN SDK, which no registry serves (see README): the end of an SDK call that returns nothing.
package com.anchorfree.vpnsdk.callbacks;

import com.anchorfree.vpnsdk.exceptions.VpnException;

public interface CompletableCallback {
    CompletableCallback EMPTY = new CompletableCallback() {
        @Override
        public void complete() {
        }

        @Override
        public void error(VpnException e) {
        }
    };

    void complete();

    void error(VpnException e);
}

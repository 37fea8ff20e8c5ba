// Stand-in for the VPN SDK, which no registry serves (see README): an answer from the SDK.
package com.anchorfree.vpnsdk.callbacks;

import com.anchorfree.vpnsdk.exceptions.VpnException;

public interface Callback<T> {
    void success(T result);

    void failure(VpnException e);
}

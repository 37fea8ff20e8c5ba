// Stand-in for the VPN SDK, which no registry serves (see README): told of the tunnel's traffic.
package com.anchorfree.vpnsdk.callbacks;

public interface TrafficListener {
    void onTrafficUpdate(long bytesSent, long bytesReceived);
}

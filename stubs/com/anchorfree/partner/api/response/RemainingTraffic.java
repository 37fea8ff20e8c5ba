// Stand-in for the VPN SDK, which no registry serves (see README): the traffic used and allowed.
package com.anchorfree.partner.api.response;

public class RemainingTraffic {
    private final long trafficUsed;
    private final long trafficLimit;

    public RemainingTraffic(long trafficUsed, long trafficLimit) {
        this.trafficUsed = trafficUsed;
        this.trafficLimit = trafficLimit;
    }

    public boolean isUnlimited() {
        return trafficLimit <= 0;
    }

    public long getTrafficUsed() {
        return trafficUsed;
    }

    public long getTrafficLimit() {
        return trafficLimit;
    }
}

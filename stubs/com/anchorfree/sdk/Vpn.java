// Stand-in for the VPN SDK, which no registry serves (see README): the tunnel. A session connects to the
// country asked for, or to the first with servers, when the backend lists servers there. It starts only from IDLE,
// and drops with the transport's code 191 once the free traffic limit is used up.
package com.anchorfree.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.anchorfree.partner.api.data.Country;
import com.anchorfree.vpnsdk.callbacks.CompletableCallback;
import com.anchorfree.vpnsdk.exceptions.VpnException;
import com.anchorfree.vpnsdk.transporthydra.HydraVpnTransportException;
import com.anchorfree.vpnsdk.vpnservice.VPNState;

public class Vpn {
    /** The rate the stand-in's sessions are taken to move data at: 100 kB a second. */
    private static final long BYTES_PER_MS = 100;

    private final Backend backend;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable trafficExceeded = () -> {
        disconnect();
        UnifiedSDK.tellError(new HydraVpnTransportException(191, "Client traffic exceeded"));
    };
    VPNState state = VPNState.IDLE;
    String serverCountry = "";
    private long connectedAt;

    Vpn(Backend backend) {
        this.backend = backend;
    }

    public void start(SessionConfig config, CompletableCallback callback) {
        UnifiedSDK.post(() -> {
            if (state != VPNState.IDLE) {
                callback.error(new VpnException("Wrong state: " + state));
                return;
            }
            setState(VPNState.CONNECTING_VPN);
            UnifiedSDK.post(() -> {
                try {
                    if (!backend.loggedIn()) {
                        throw new VpnException("Not logged in");
                    }
                    serverCountry = findServerCountry(config.virtualLocation);
                } catch (VpnException e) {
                    setState(VPNState.IDLE);
                    callback.error(e);
                    return;
                }
                connectedAt = SystemClock.elapsedRealtime();
                setState(VPNState.CONNECTED);
                handler.postDelayed(trafficExceeded, Backend.TRAFFIC_LIMIT / BYTES_PER_MS);
                callback.complete();
            });
        });
    }

    public void restart(SessionConfig config, CompletableCallback callback) {
        UnifiedSDK.post(() -> {
            disconnect();
            start(config, callback);
        });
    }

    public void stop(String reason, CompletableCallback callback) {
        UnifiedSDK.post(() -> {
            disconnect();
            callback.complete();
        });
    }

    long trafficUsed() {
        return state == VPNState.CONNECTED ? (SystemClock.elapsedRealtime() - connectedAt) * BYTES_PER_MS : 0;
    }

    private String findServerCountry(String virtualLocation) throws VpnException {
        for (Country country : Backend.readCountries()) {
            if (country.getServers() > 0
                    && (virtualLocation.isEmpty() || country.getCountry().equalsIgnoreCase(virtualLocation))) {
                return country.getCountry();
            }
        }
        throw new VpnException("No server in " + virtualLocation);
    }

    private void disconnect() {
        handler.removeCallbacks(trafficExceeded);
        setState(VPNState.DISCONNECTING);
        serverCountry = "";
        setState(VPNState.IDLE);
    }

    private void setState(VPNState newState) {
        state = newState;
        UnifiedSDK.tellState(newState);
    }
}

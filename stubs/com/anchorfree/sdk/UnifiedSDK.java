// Stand-in for the VPN SDK, which no registry serves (see README): its entry point. The state of the tunnel is
// answered at once; the backend's and the tunnel's work answers later through the main Looper. Each set-up is a
// fresh start of the SDK, with no listeners yet.
package com.anchorfree.sdk;

import android.os.Handler;
import android.os.Looper;

import com.anchorfree.partner.api.ClientInfo;
import com.anchorfree.vpnsdk.callbacks.Callback;
import com.anchorfree.vpnsdk.callbacks.CompletableCallback;
import com.anchorfree.vpnsdk.callbacks.TrafficListener;
import com.anchorfree.vpnsdk.callbacks.VpnStateListener;
import com.anchorfree.vpnsdk.exceptions.VpnException;
import com.anchorfree.vpnsdk.vpnservice.VPNState;

import java.util.ArrayList;
import java.util.List;

public class UnifiedSDK {
    /**
     * No code here calls onTrafficUpdate, so these listeners never hear of traffic, unlike the
     * SDK, which reports it while a session is connected.
     */
    private static final List<TrafficListener> trafficListeners = new ArrayList<>();
    private static final List<VpnStateListener> stateListeners = new ArrayList<>();
    private static NotificationConfig notificationConfig;
    private static List<TransportConfig> transports;
    private static int loggingLevel;
    private static UnifiedSDK instance;

    private final ClientInfo clientInfo;
    private final UnifiedSDKConfig config;
    private final Backend backend = new Backend();
    private final Vpn vpn = new Vpn(backend);

    private UnifiedSDK(ClientInfo clientInfo, UnifiedSDKConfig config) {
        this.clientInfo = clientInfo;
        this.config = config;
    }

    public static UnifiedSDK getInstance(ClientInfo clientInfo, UnifiedSDKConfig config) {
        instance = new UnifiedSDK(clientInfo, config);
        trafficListeners.clear();
        stateListeners.clear();
        return instance;
    }

    public static UnifiedSDK getInstance() {
        return instance;
    }

    /**
     * The config is only stored and nothing reads it, so the VPN notification does not change,
     * unlike the SDK.
     */
    public static void update(NotificationConfig config) {
        notificationConfig = config;
    }

    public static void update(List<TransportConfig> transportConfigs, CompletableCallback callback) {
        transports = transportConfigs;
        post(callback::complete);
    }

    /**
     * The level is only stored and nothing reads it, so logging does not change, unlike the SDK.
     */
    public static void setLoggingLevel(int level) {
        loggingLevel = level;
    }

    public static void addTrafficListener(TrafficListener listener) {
        trafficListeners.add(listener);
    }

    public static void removeTrafficListener(TrafficListener listener) {
        trafficListeners.remove(listener);
    }

    public static void addVpnStateListener(VpnStateListener listener) {
        stateListeners.add(listener);
    }

    public static void removeVpnStateListener(VpnStateListener listener) {
        stateListeners.remove(listener);
    }

    public static void getVpnState(Callback<VPNState> callback) {
        callback.success(instance.vpn.state);
    }

    public static void getStatus(Callback<SessionInfo> callback) {
        callback.success(new SessionInfo(instance.vpn.serverCountry));
    }

    public Backend getBackend() {
        return backend;
    }

    public Vpn getVpn() {
        return vpn;
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    static void tellState(VPNState state) {
        for (VpnStateListener listener : new ArrayList<>(stateListeners)) {
            listener.vpnStateChanged(state);
        }
    }

    static void tellError(VpnException error) {
        for (VpnStateListener listener : new ArrayList<>(stateListeners)) {
            listener.vpnError(error);
        }
    }
}

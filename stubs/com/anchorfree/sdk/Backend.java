// Stand-in for the VPN SDK, which no registry serves (see README): the partner backend. Its server is a
// data file of lines "CODE SERVERS": stubs/servers.txt, or the file that the system property
// octovpn.servers names. The login is kept in the app's preferences, as the SDK keeps its token: it outlasts a
// restart of the app, and asking whether it is there is answered at once.
package com.anchorfree.sdk;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.anchorfree.partner.api.auth.AuthMethod;
import com.anchorfree.partner.api.data.Country;
import com.anchorfree.partner.api.response.AvailableCountries;
import com.anchorfree.partner.api.response.RemainingTraffic;
import com.anchorfree.partner.api.response.User;
import com.anchorfree.vpnsdk.callbacks.Callback;
import com.anchorfree.vpnsdk.exceptions.NetworkRelatedException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class Backend {
    /** A free user's traffic limit: 500 MB. */
    static final long TRAFFIC_LIMIT = 500L * 1024 * 1024;

    private static SharedPreferences token() {
        return ActivityThread.currentApplication().getSharedPreferences("unified_sdk", Context.MODE_PRIVATE);
    }

    boolean loggedIn() {
        return token().getBoolean("logged_in", false);
    }

    static List<Country> readCountries() throws NetworkRelatedException {
        String path = System.getProperty("octovpn.servers", "stubs/servers.txt");
        List<Country> countries = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(path))) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length == 2) {
                    countries.add(new Country(fields[0], Integer.parseInt(fields[1])));
                }
            }
        } catch (IOException e) {
            throw new NetworkRelatedException("Backend unreachable: " + e);
        }
        return countries;
    }

    public void isLoggedIn(Callback<Boolean> callback) {
        callback.success(loggedIn());
    }

    public void login(AuthMethod authMethod, Callback<User> callback) {
        UnifiedSDK.post(() -> {
            token().edit().putBoolean("logged_in", true).apply();
            callback.success(new User());
        });
    }

    public void countries(Callback<AvailableCountries> callback) {
        UnifiedSDK.post(() -> {
            try {
                callback.success(new AvailableCountries(readCountries()));
            } catch (NetworkRelatedException e) {
                callback.failure(e);
            }
        });
    }

    public void remainingTraffic(Callback<RemainingTraffic> callback) {
        UnifiedSDK.post(() -> callback.success(
                new RemainingTraffic(UnifiedSDK.getInstance().getVpn().trafficUsed(), TRAFFIC_LIMIT)));
    }
}

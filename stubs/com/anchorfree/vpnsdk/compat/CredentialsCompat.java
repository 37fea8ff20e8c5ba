// Stand-in for the VPN SDK, which no registry serves (see README): reads a session's credentials.
package com.anchorfree.vpnsdk.compat;

import com.anchorfree.sdk.SessionInfo;

public class CredentialsCompat {
    public static String getServerCountry(SessionInfo.Credentials credentials) {
        return credentials.serverCountry;
    }
}

// Stand-in for the VPN SDK, which no registry serves (see README): how a user logs in.
package com.anchorfree.partner.api.auth;

public class AuthMethod {
    public static AuthMethod anonymous() {
        return new AuthMethod();
    }
}

// Stand-in for the VPN SDK, which no registry serves (see README): the user that a login answers.
package com.anchorfree.partner.api.response;

public class User {
}

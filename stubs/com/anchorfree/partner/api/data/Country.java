// Stand-in for the VPN SDK, which no registry serves (see README): a country code and how many servers it has.
package com.anchorfree.partner.api.data;

public class Country {
    private final String country;
    private final int servers;

    public Country(String country) {
        this(country, 0);
    }

    public Country(String country, int servers) {
        this.country = country;
        this.servers = servers;
    }

    public String getCountry() {
        return country;
    }

    public int getServers() {
        return servers;
    }
}

// Stand-in for Play Billing 3.x, whose API no registry serves (see README): a product the store sells.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}

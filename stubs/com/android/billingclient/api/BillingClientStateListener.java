// Stand-in for Play Billing 3.x, whose API no registry serves (see README): told of the connection to the store.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}

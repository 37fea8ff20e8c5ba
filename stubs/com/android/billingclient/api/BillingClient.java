// Stand-in for Play Billing 3.x, whose API no registry serves (see README): the store's client. It answers unpaid:
// it holds no purchase and every purchase flow is cancelled, unless a test sets testPurchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    /** Set only by a test's own call: the purchase the store then holds and sells. */
    public static Purchase testPurchase;

    private PurchasesUpdatedListener listener;

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String SUBS = "subs";
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final BillingClient client = new BillingClient();

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            client.listener = listener;
            return this;
        }

        public BillingClient build() {
            return client;
        }
    }

    /**
     * Setup reports OK at once on the caller's thread without reaching the store, unlike Play
     * Billing, which answers asynchronously.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(purchases());
    }

    /**
     * The listener runs before this returns, with USER_CANCELED when testPurchase is null, unlike
     * Play Billing, which first shows the purchase screen.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(
                testPurchase == null ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK);
        listener.onPurchasesUpdated(result, purchases());
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        if (testPurchase != null && testPurchase.getPurchaseToken().equals(params.purchaseToken)) {
            testPurchase.acknowledged = true;
        }
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    private static List<Purchase> purchases() {
        return testPurchase == null ? Collections.emptyList() : Collections.singletonList(testPurchase);
    }
}

/*
 * Tracks whether the user holds one subscription product through the Play Billing client, caching
 * the answer in private preferences so callers can read it synchronously. init must run first: it
 * opens preferences, builds the client and connects. A successful setup checks existing purchases
 * and fetches the product's details. New purchases are recorded, reported to the registered
 * callback and acknowledged.
 */
package com.torvatix.octovpn.data.providers

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

object SubscriptionProvider {
    private const val SUBSCRIPTION_ID = "noads"
    private const val HAS_SUBSCRIPTION = "has_subscription"

    /**
     * Assigned in init; both methods that read it throw if init has not run.
     */
    private lateinit var preferences: SharedPreferences
    /**
     * Stays null until the details query returns a matching product, and startSubscription does
     * nothing while it is null.
     */
    private var subscriptionSkuDetails: SkuDetails?= null
    private lateinit var billingClient: BillingClient
    /**
     * Only one callback is kept, and a later setSubscriptionListener call replaces it; it fires on
     * purchase updates, not on the startup check.
     */
    private var hasSubscriptionListener: (() -> Unit)? = null

    fun init(context: Context) {
        preferences = context.getSharedPreferences("subscription", Context.MODE_PRIVATE)
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(purchasesUpdatedListener)
            .build()
        // The connection is asynchronous; the state listener below continues setup once the
        // service answers.
        billingClient.startConnection(billingClientStateListener)
    }

    private val billingClientStateListener = object : BillingClientStateListener {
        override fun onBillingServiceDisconnected() {

        }

        override fun onBillingSetupFinished(result: BillingResult?) {
            // A null or non-OK result skips both steps, so the cached flag and product details
            // stay as they were.
            if (result != null && result.responseCode == BillingClient.BillingResponseCode.OK) {
                checkExistInAppPurchase()
                setupFinished()
            }
        }

    }

    private fun setupFinished() {
        val skuList = ArrayList<String>()
        skuList.add(SUBSCRIPTION_ID)
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        billingClient.querySkuDetailsAsync(params.build(), responseListener)
    }

    private val responseListener = object : SkuDetailsResponseListener {
        override fun onSkuDetailsResponse(result: BillingResult?, skuDetailsList: List<SkuDetails>?) {
            // The result code is not checked; a null list, or one without the product, sets the
            // details back to null.
            subscriptionSkuDetails = skuDetailsList?.filter { it.sku == SUBSCRIPTION_ID }?.firstOrNull()
        }
    }

    private fun checkExistInAppPurchase() {
        val result  = billingClient.queryPurchases(BillingClient.SkuType.SUBS)

        val purchase = result.purchasesList.firstOrNull { it.sku == SUBSCRIPTION_ID }

        // Pending or absent purchases write false, so a subscription the query no longer returns
        // clears the cached flag on the next successful connection.
        if (purchase != null && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            hasSubscription(true)
            if (!purchase.isAcknowledged) {
                handlePurchase(purchase)
            }
        } else {
            hasSubscription(false)
        }
    }

    private val purchasesUpdatedListener = object : PurchasesUpdatedListener {
        override fun onPurchasesUpdated(result: BillingResult?, purchases: List<Purchase>?) {
            // Cancellations and errors fall through without changing any state.
            when (result?.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    val purchase = purchases?.firstOrNull {
                        it.sku == SUBSCRIPTION_ID && it.purchaseState == Purchase.PurchaseState.PURCHASED
                    }
                    if (purchase != null) {
                        hasSubscription(true)
                        // The flag is written before the callback runs, so the callback already
                        // reads true from checkHasSubscription.
                        hasSubscriptionListener?.invoke()
                        handlePurchase(purchase)
                    }
                }
            }
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient.acknowledgePurchase(params, object: AcknowledgePurchaseResponseListener{
                    override fun onAcknowledgePurchaseResponse(result: BillingResult) {
                    }

                })
            }
        }
    }

    private fun hasSubscription(has: Boolean) {
        // apply updates the in-memory value at once and writes to disk later, so
        // checkHasSubscription sees the change immediately.
        preferences.edit().putBoolean(HAS_SUBSCRIPTION, has).apply()
    }

    fun checkHasSubscription(): Boolean {
        // Returns the cached flag, or false if nothing has been written yet; billing is not
        // queried.
        return preferences.getBoolean(HAS_SUBSCRIPTION, false)
    }

    fun startSubscription(activity: Activity) {
        if (subscriptionSkuDetails != null) {
            val params = BillingFlowParams.newBuilder().setSkuDetails(subscriptionSkuDetails).build()
            billingClient.launchBillingFlow(activity, params)
        }
    }

    fun setSubscriptionListener(onSubscription: () -> Unit) {
        hasSubscriptionListener = onSubscription
    }


}

/*
 * Robolectric tests of the no-ads subscription: buying it on the paywall, restoring a purchase at
 * start, and what a subscriber sees. BillingClient.testPurchase is a static value that the billing
 * calls in these tests return as the user's purchase. A null value means nothing was bought. A
 * test sets it before tapping activate, or before SubscriptionProvider.init reads it. The @After
 * method clears it, so no purchase carries over to the next test.
 */
package com.torvatix.octovpn

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.gms.ads.AdView
import com.torvatix.octovpn.data.providers.SubscriptionProvider
import com.torvatix.octovpn.helpers.PreferencesHelper
import com.torvatix.octovpn.ui.home.MainFragment
import com.torvatix.octovpn.ui.servers.TopServersFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {

    @After
    fun unpaid() {
        // Static, so without this reset a purchase would reach later tests and make their user a
        // subscriber.
        BillingClient.testPurchase = null
    }

    /**
     * Re-runs SubscriptionProvider.init, as at app start, so it reads the purchase just set.
     * Returns the purchase so its acknowledgement can be checked.
     */
    private fun restore(sku: String) = Purchase(sku, "token").also {
        BillingClient.testPurchase = it
        SubscriptionProvider.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun `activate on the paywall buys the subscription that is then saved acknowledged and reported`() {
        val activity = launch().get()
        var reported = false
        SubscriptionProvider.setSubscriptionListener { reported = true }
        activity.tap(R.id.b_menu)
        activity.tap(R.id.ivdisablead)
        activity.tap(R.id.b_activate_pro)

        // With no purchase set, activate saves nothing and calls no listener.
        activity.tap(R.id.b_activate)
        assertFalse(SubscriptionProvider.checkHasSubscription())
        assertFalse(reported)

        val purchase = Purchase("noads", "token")
        BillingClient.testPurchase = purchase
        activity.tap(R.id.b_activate)
        assertTrue(SubscriptionProvider.checkHasSubscription())
        assertTrue(reported)
        // The same Purchase object is checked, so acknowledgement shows on the instance the
        // billing call returned.
        assertTrue(purchase.isAcknowledged)
    }

    @Test
    fun `an existing purchase of the subscription is restored at start`() {
        // Only the "noads" product counts. A purchase of another one is neither acknowledged nor
        // taken as a subscription.
        assertFalse(restore("other").isAcknowledged)
        assertFalse(SubscriptionProvider.checkHasSubscription())
        assertTrue(restore("noads").isAcknowledged)
        assertTrue(SubscriptionProvider.checkHasSubscription())
    }

    @Test
    fun `a subscriber sees no ads and picks from the top servers`() {
        restore("noads")
        val activity = launch().get()
        // A subscriber's banner has zero height, and the block-ad toolbar item is hidden.
        assertEquals(0, activity.findViewById<AdView>(R.id.adView).layoutParams.height)
        assertFalse(activity.findViewById<Toolbar>(R.id.toolbar_actionbar).menu.findItem(R.id.action_block_ad).isVisible)

        activity.tap(R.id.b_select_country)
        // No pro dialog is shown to a subscriber, so getLatestDialog finds none.
        assertNull(ShadowDialog.getLatestDialog())
        val list = activity.serverList<TopServersFragment>()
        assertEquals(listOf("Select Fastest Server", "United States", "Japan", "Canada"), list.titles())
        // Child 2 is Japan in the list above, saved as JP.
        list.getChildAt(2).performClick()
        idle()
        assertEquals("JP", PreferencesHelper(activity).getSelectedCountry())
        assertTrue(activity.screen is MainFragment)

        activity.tap(R.id.b_menu)
        // The disable-ads menu item is disabled for a subscriber.
        assertFalse(activity.findViewById<View>(R.id.ivdisablead).isEnabled)
    }
}

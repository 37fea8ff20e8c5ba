/*
 * Robolectric tests that drive MainActivity from a cold start through the home screen: connecting,
 * the disconnect alert, switching to a picked country, error toasts, the traffic poll, toolbar
 * navigation and analytics events. Each test calls launch(), which sets the activity up and runs
 * 100 ms of the main Looper, so the first start is through before any assertion. SDK answers are
 * posted to the main Looper and land only when it runs, which is why taps go through tap() or are
 * followed by idle(). Preferences and Backend's login live in the application, so several launch()
 * calls in one test see each other's state.
 */
package com.torvatix.octovpn

import android.app.NotificationManager
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.anchorfree.sdk.SessionInfo
import com.anchorfree.sdk.UnifiedSDK
import com.anchorfree.vpnsdk.callbacks.Callback
import com.anchorfree.vpnsdk.compat.CredentialsCompat
import com.anchorfree.vpnsdk.exceptions.VpnException
import com.anchorfree.vpnsdk.exceptions.VpnPermissionDeniedException
import com.anchorfree.vpnsdk.exceptions.VpnPermissionRevokedException
import com.anchorfree.vpnsdk.transporthydra.HydraVpnTransportException
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.torvatix.octovpn.helpers.PreferencesHelper
import com.torvatix.octovpn.ui.MainActivity
import com.torvatix.octovpn.ui.disablead.DisableAdFragment
import com.torvatix.octovpn.ui.home.MainFragment
import com.torvatix.octovpn.ui.menu.MenuFragment
import com.torvatix.octovpn.ui.servers.ServersFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * Compares by the resource id the icon was created from, so a test can match it against an
     * R.drawable id without comparing drawables.
     */
    private fun MainActivity.globeIcon() =
        shadowOf(findViewById<Toolbar>(R.id.toolbar_actionbar).menu.findItem(R.id.action_glob).icon).createdFromResId

    /**
     * Expects the tap to raise the disconnect alert, which happens only while connected. Otherwise
     * an older dialog, or none, is clicked. The idle() lets the stop or start that the answer
     * triggers reach the view.
     */
    private fun MainActivity.answerDisconnectAlert(button: Int) {
        tap(R.id.connect_btn)
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        idle()
    }

    /**
     * The country is read only if getStatus answers before it returns. If it answers later, or
     * fails, the result stays the empty string.
     */
    private fun serverCountry(): String {
        var country = ""
        UnifiedSDK.getStatus(object : Callback<SessionInfo> {
            override fun success(result: SessionInfo) {
                country = CredentialsCompat.getServerCountry(result.credentials)
            }

            override fun failure(e: VpnException) {
            }
        })
        return country
    }

    /**
     * A user without a subscription is assumed here. The banner's height is above zero only then,
     * since SubscriptionTest sees it at 0 for a subscriber.
     */
    @Test
    fun `start shows the home screen under the toolbar with the channel and a banner`() {
        val activity = launch().get()
        assertTrue(activity.screen is MainFragment)
        assertTrue(activity.findViewById<Toolbar>(R.id.toolbar_actionbar).menu.findItem(R.id.action_glob).isVisible)
        val channel = activity.getSystemService(NotificationManager::class.java).getNotificationChannel("vpn")
        assertEquals("OctoVPN", channel.name)
        assertTrue(activity.findViewById<AdView>(R.id.adView).layoutParams.height > 0)
    }

    /**
     * No tap is needed. The 100 ms that launch() idles is enough for the start to reach the state
     * text and the toolbar flag.
     */
    @Test
    fun `home connects at once and shows the server flag`() {
        val activity = launch().get()
        assertEquals("Connected", activity.text(R.id.connection_state))
        assertEquals(R.drawable.us, activity.globeIcon())
    }

    /**
     * The home fragment stays the same instance through every step, so its flags can be read after
     * the taps.
     */
    @Test
    fun `connect button asks before disconnecting then starts and later restarts`() {
        val activity = launch().get()
        activity.answerDisconnectAlert(DialogInterface.BUTTON_NEGATIVE)
        // The dialog read here is the one just answered, because no other dialog shows in between.
        assertEquals("Do you want to disconnet?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertEquals("Connected", activity.text(R.id.connection_state))

        activity.answerDisconnectAlert(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Disconnected", activity.text(R.id.connection_state))

        val home = activity.screen as MainFragment
        // With the tunnel down, the button starts at once, with no dialog, and the start clears
        // firstConnect.
        activity.tap(R.id.connect_btn)
        assertFalse(home.firstConnect)
        assertEquals("Connected", activity.text(R.id.connection_state))

        activity.answerDisconnectAlert(DialogInterface.BUTTON_POSITIVE)
        activity.tap(R.id.connect_btn)
        assertEquals("Connected", activity.text(R.id.connection_state))
        // The ad is checked after the second user start, not the first.
        assertTrue((home.field("interstitial") as InterstitialAd).isLoading)
    }

    /**
     * All three launches share one application, so the preferences saved between them are what
     * each new home screen reads at start.
     */
    @Test
    fun `home reconnects to a picked country only when it is not the current one`() {
        val preferences = PreferencesHelper(RuntimeEnvironment.getApplication())
        launch()
        preferences.setSelectedCountry("FR")
        launch()
        assertEquals("Reconnecting to VPN with FR", ShadowToast.getTextOfLatestToast())
        // Besides the toast, the SDK's session must really report the picked country.
        assertEquals("FR", serverCountry())
        // The reconnect is the only start: a second one at the same time is refused.
        assertTrue(ShadowLog.getLogsForTag("Error in VPN Service").isEmpty())

        ShadowToast.reset()
        // With current and selected both FR, a new start finds nothing to change and shows no
        // toast.
        preferences.setCurrentCountry("FR")
        launch()
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun `a start that the backend cannot answer shows the connection error`() {
        // Backend reads this path instead of stubs/servers.txt. A missing file makes readCountries
        // throw NetworkRelatedException, so the countries request fails.
        System.setProperty("octovpn.servers", "target/no-such-servers.txt")
        try {
            val controller = launch()
            val activity = controller.get()
            assertEquals("Check internet connection", ShadowToast.getTextOfLatestToast())
            assertEquals("Disconnected", activity.text(R.id.connection_state))

            // Seen while connecting, the button is hidden; it shows again once the attempt fails.
            activity.findViewById<View>(R.id.connect_btn).performClick()
            // Runs one queued task only, so the pause and resume below land while the attempt is
            // still in progress.
            shadowOf(Looper.getMainLooper()).runOneTask()
            controller.pause().resume()
            idle()
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.connect_btn).visibility)

            // An answer that comes after home is left does not touch home's view.
            activity.findViewById<View>(R.id.connect_btn).performClick()
            // The tap follows the click without an idle between them, so the failure answer
            // arrives after the menu has replaced home.
            activity.tap(R.id.b_menu)
            assertTrue(activity.screen is MenuFragment)
        } finally {
            // Cleared in finally so that later tests read the normal server file even when an
            // assertion here fails.
            System.clearProperty("octovpn.servers")
        }
    }

    @Test
    fun `errors are told apart by type and code`() {
        // handleError is called directly, with no connection attempt, so each toast comes from the
        // error's type and code alone.
        val home = launch().get().screen as MainFragment
        mapOf(
            VpnPermissionRevokedException("revoked") to "User revoked vpn permissions",
            VpnPermissionDeniedException("denied") to "User canceled to grant vpn permissions",
            HydraVpnTransportException(181, "lost") to "Connection with vpn server was lost",
            HydraVpnTransportException(191, "exceeded") to "Client traffic exceeded",
            HydraVpnTransportException(100, "other") to "Error in VPN transport"
        ).forEach { (error, message) ->
            home.handleError(error)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        // A plain VpnException matches none of the cases above. The toast count must stay as it
        // was, so it is only logged.
        val shown = ShadowToast.shownToastCount()
        home.handleError(VpnException("only logged"))
        assertEquals(shown, ShadowToast.shownToastCount())
    }

    @Test
    fun `traffic is polled every 5 s while connected and not after pause or disconnect`() {
        val controller = launch()
        val home = controller.get().screen as MainFragment
        // Read by reflection from private fields. Renaming them in MainFragment makes
        // getDeclaredField throw NoSuchFieldException here.
        val handler = home.field("mTrafficHandler") as Handler
        val poll = home.field("mTrafficUpdateRunnable") as Runnable
        assertTrue(handler.hasCallbacks(poll))
        // After 5 s the first poll has run, and callbacks are still pending, so the poll queued
        // itself again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(handler.hasCallbacks(poll))

        controller.pause()
        assertFalse(handler.hasCallbacks(poll))
        controller.resume()
        idle()
        assertTrue(handler.hasCallbacks(poll))

        // Disconnecting removes the queued poll, just as pause does.
        controller.get().answerDisconnectAlert(DialogInterface.BUTTON_POSITIVE)
        assertFalse(handler.hasCallbacks(poll))
    }

    @Test
    fun `a start that completes after home is left starts no polling`() {
        val activity = launch().get()
        val home = activity.screen as MainFragment
        activity.answerDisconnectAlert(DialogInterface.BUTTON_POSITIVE)
        activity.findViewById<View>(R.id.connect_btn).performClick()
        activity.tap(R.id.b_menu)
        assertFalse((home.field("mTrafficHandler") as Handler).hasCallbacks(home.field("mTrafficUpdateRunnable") as Runnable))
    }

    @Test
    fun `the tunnel's errors reach home after the app comes back from the background`() {
        val controller = launch()
        // Takes the activity through the background and back before any traffic is counted.
        controller.pause().stop().start().resume()
        // 500 MB of free traffic at the stand-in's 100 kB/s run out after some 87 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(90))
        // The same toast as code 191 in the error test. The state text shows that the stop reached
        // the view of the resumed activity.
        assertEquals("Client traffic exceeded", ShadowToast.getTextOfLatestToast())
        assertEquals("Disconnected", controller.get().text(R.id.connection_state))
    }

    @Test
    fun `toolbar globe opens the servers and the ad icon opens disable-ads`() {
        val activity = launch().get()
        // clickMenuItem dispatches the item as if it were selected in the options menu.
        shadowOf(activity).clickMenuItem(R.id.action_glob)
        idle()
        assertTrue(activity.screen is ServersFragment)
        // Back from servers returns home, so the ad icon is looked up in home's toolbar.
        activity.onBackPressed()
        idle()
        shadowOf(activity).clickMenuItem(R.id.action_block_ad)
        idle()
        assertTrue(activity.screen is DisableAdFragment)
    }

    @Test
    fun `back returns to the previous screen and finishes on the first`() {
        val activity = launch().get()
        activity.tap(R.id.b_menu)
        assertTrue(activity.screen is MenuFragment)
        // android.R.id.home is the action bar's up arrow. It pops the menu like back.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        idle()
        assertTrue(activity.screen is MainFragment)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /**
     * If recreation added a second home screen, back would pop it instead of finishing.
     */
    @Test
    fun `a recreated activity keeps one home screen, so back finishes`() {
        val activity = launch().recreate().get()
        idle()
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun `home taps report analytics events`() {
        // Turns on verbose logging for tag FA, so that ShadowLog keeps those lines. Each analytics
        // event leaves one line starting "Event not sent".
        ShadowLog.setLoggable("FA", Log.VERBOSE)
        val activity = launch().get()
        activity.tap(R.id.b_menu)
        // Exactly one line is expected, so starting the home screen adds none.
        assertEquals(1, ShadowLog.getLogsForTag("FA").count { it.msg.startsWith("Event not sent") })
    }
}

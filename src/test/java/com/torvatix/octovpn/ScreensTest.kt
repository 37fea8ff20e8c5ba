/*
 * Robolectric tests of the screens reached from home: the server picker with its pro dialog and
 * two tabs, the list adapter on its own, the menu's rate, share and disable-ads items, and the
 * paywall's pages. Each test starts from launch() and navigates by tapping ids, with idle() after
 * each step so fragment transactions and posted work complete. Screens are checked through the
 * container's current fragment, and list rows through the titles of the attached RecyclerView
 * children.
 */
package com.torvatix.octovpn

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ViewFlipper
import androidx.appcompat.app.ActionBar
import com.airbnb.lottie.LottieAnimationView
import com.anchorfree.partner.api.data.Country
import com.google.android.material.tabs.TabLayout
import com.torvatix.octovpn.helpers.PreferencesHelper
import com.torvatix.octovpn.ui.MainActivity
import com.torvatix.octovpn.ui.disablead.DisableAdFragment
import com.torvatix.octovpn.ui.disablead.PaywallFragment
import com.torvatix.octovpn.ui.home.MainFragment
import com.torvatix.octovpn.ui.servers.FreeServersFragment
import com.torvatix.octovpn.ui.servers.ServerListAdapter
import com.torvatix.octovpn.ui.servers.TopServersFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    /**
     * Expected both in the share text and as the web fallback of the rate item.
     */
    private val storePage = "https://play.google.com/store/apps/details?id=com.torvatix.octovpn"

    /**
     * Kotlin's infix and binds tighter than !=, so the bit mask is applied first and then compared
     * with zero.
     */
    private fun MainActivity.hasBackArrow() =
        supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0

    /**
     * For a user without a subscription, this also shows the pro dialog that the server tests read
     * with getLatestDialog.
     */
    private fun openServers() = launch().get().apply { tap(R.id.b_select_country) }

    /**
     * Reaches the paywall through menu, disable-ads and activate-pro. settle() then lets the
     * animations' loading work arrive before any check.
     */
    private fun openPaywall() = launch().get().apply {
        // Frames only as the clock moves, so that an animation is seen while it plays.
        ShadowChoreographer.setPaused(true)
        tap(R.id.b_menu)
        tap(R.id.ivdisablead)
        tap(R.id.b_activate_pro)
        settle()
    }

    @Test
    fun `server screen shows Back with the pro dialog and two tabs`() {
        val activity = openServers()
        assertEquals("Back", activity.supportActionBar!!.title)
        assertTrue(activity.hasBackArrow())
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        // Tab titles are read in tab order, so the free tab comes first.
        assertEquals(listOf("Free Server", "Top Server"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Choosing only-free servers dismisses the dialog and keeps the servers screen.
        dialog.findViewById<View>(R.id.b_only_free).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun `pro dialog's activate opens disable-ads`() {
        val activity = openServers()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.b_activate_pro_dialog).performClick()
        idle()
        assertTrue(activity.screen is DisableAdFragment)
    }

    /**
     * titles() reads attached children only, so the list is compared as far as rows are laid out.
     */
    @Test
    fun `free tab lists the fastest row and the countries at odd positions and a tap picks one`() {
        val activity = openServers()
        val list = activity.serverList<FreeServersFragment>()
        assertEquals(listOf("Select Fastest Server", "Germany", "France", "Singapore"), list.titles())
        // Child 2 is France in the list above. The pick is saved as its code, and the app returns
        // home.
        list.getChildAt(2).performClick()
        idle()
        assertEquals("FR", PreferencesHelper(activity).getSelectedCountry())
        assertTrue(activity.screen is MainFragment)
    }

    /**
     * Exercises ServerListAdapter alone, with no activity. A Country with an empty code at
     * position 0 stands for the fastest row.
     */
    @Test
    fun `a row reused for the fastest server picks no country`() {
        val picked = mutableListOf<Country>()
        val adapter = ServerListAdapter { picked.add(it) }
        adapter.updateData(listOf(Country(""), Country("DE", 8)))
        val row = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        // The holder is first bound to Germany and then rebound to the fastest row. The click must
        // follow the last binding, so nothing is picked.
        adapter.onBindViewHolder(row, 1)
        adapter.onBindViewHolder(row, 0)
        row.itemView.performClick()
        assertTrue(picked.isEmpty())
    }

    @Test
    fun `top tab offers disable-ads instead of servers without a subscription`() {
        val activity = openServers()
        val top = activity.tab<TopServersFragment>()
        // Without a subscription, the top list has no rows and the subscribe text is shown in
        // their place.
        assertEquals(0, activity.serverList<TopServersFragment>().childCount)
        assertEquals(View.VISIBLE, top.findViewById<View>(R.id.img_subcribe_text).visibility)
        top.findViewById<View>(R.id.b_disable_ad).performClick()
        idle()
        assertTrue(activity.screen is DisableAdFragment)
    }

    @Test
    fun `menu rates shares and opens disable-ads reporting each tap`() {
        val activity = launch().get()
        activity.tap(R.id.b_menu)
        // Cleared after the menu opens, so only the three taps below are counted.
        ShadowLog.clear()
        ShadowLog.setLoggable("FA", Log.VERBOSE)
        activity.tap(R.id.ivrate)
        assertEquals("market://details?id=com.torvatix.octovpn", shadowOf(activity).nextStartedActivity.dataString)
        activity.tap(R.id.ivshare)
        // Share is wrapped in a chooser, and the real share intent is its EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("\nOctoVPN\n\n$storePage", share.getStringExtra(Intent.EXTRA_TEXT))
        activity.tap(R.id.ivdisablead)
        assertTrue(activity.screen is DisableAdFragment)
        assertEquals(3, ShadowLog.getLogsForTag("FA").count { it.msg.startsWith("Event not sent") })
    }

    @Test
    fun `rate opens the web page when no store app is installed`() {
        val activity = launch().get()
        // With checkActivities on, startActivity throws ActivityNotFoundException for any intent
        // nothing resolves. Only a browser for the https page is registered, so the market link
        // fails and rate falls back to storePage.
        shadowOf(activity.application).checkActivities(true)
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(storePage)), browser)
        activity.tap(R.id.b_menu)
        activity.tap(R.id.ivrate)
        assertEquals(storePage, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun `disable-ads opens the paywall and Back returns to it`() {
        val activity = launch().get()
        activity.tap(R.id.b_menu)
        activity.tap(R.id.ivdisablead)
        assertTrue(activity.hasBackArrow())
        activity.tap(R.id.b_activate_pro)
        assertTrue(activity.screen is PaywallFragment)
        // Back pops the paywall, and idle() lets the pop finish before the container is read.
        activity.onBackPressed()
        idle()
        assertTrue(activity.screen is DisableAdFragment)
    }

    @Test
    fun `paywall swipes between its three pages and plays the shown page's animation`() {
        val activity = openPaywall()
        val root = activity.screen.requireView()
        val flipper = activity.findViewById<ViewFlipper>(R.id.viewFlipper)
        val animations = listOf(R.id.animation_no_more_limits, R.id.animation_accesss, R.id.animation_support)
            .map { activity.findViewById<LottieAnimationView>(it) }
        // Down and up share a timestamp, so the swipe is read from the x positions alone: a larger
        // end x moves back, a smaller one moves forward.
        fun swipe(from: Float, to: Float) {
            val time = SystemClock.uptimeMillis()
            root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, 100f, 0))
            root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, to, 100f, 0))
            settle()
        }
        fun assertPage(page: Int) {
            assertEquals(page, flipper.displayedChild)
            // Only the shown page's animation may play. For page 1 that is [false, true, false].
            assertEquals(animations.indices.map { it == page }, animations.map { it.isAnimating })
        }
        assertPage(0)
        // A backward swipe on the first page leaves it there.
        swipe(100f, 400f)
        assertPage(0)
        swipe(500f, 200f)
        assertPage(1)
        swipe(500f, 200f)
        // Two forward swipes from page 1 end on page 2, so a forward swipe on the last page does
        // not move past it.
        swipe(500f, 200f)
        assertPage(2)
        swipe(100f, 400f)
        assertPage(1)
    }
}

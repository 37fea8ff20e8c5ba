/*
 * Shows the main VPN screen. It starts, restarts or stops a session through UnifiedSDK and shows
 * the SDK's reported state in a connect button, a Lottie animation, a status text and a toolbar
 * flag icon. On creation it reads the saved current and selected countries from PreferencesHelper,
 * then either restarts the session with the selected country or starts a new one; connectToVpn
 * first logs in anonymously when the backend reports no login. A completed start or restart begins
 * a main-looper loop that asks for remaining traffic every 5000 ms while the screen is resumed,
 * and onPause cancels it. Most SDK callbacks end in updateUI, which reads the state again, stores
 * it in the state field and redraws, while failures go to handleError, which turns exception types
 * into toasts.
 */
package com.torvatix.octovpn.ui.home

import android.app.AlertDialog
import android.content.ContentValues
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.anchorfree.partner.api.auth.AuthMethod
import com.anchorfree.partner.api.response.RemainingTraffic
import com.anchorfree.partner.api.response.User
import com.anchorfree.sdk.SessionConfig
import com.anchorfree.sdk.SessionInfo
import com.anchorfree.sdk.UnifiedSDK
import com.anchorfree.sdk.exceptions.PartnerApiException
import com.anchorfree.vpnsdk.callbacks.Callback
import com.anchorfree.vpnsdk.callbacks.CompletableCallback
import com.anchorfree.vpnsdk.callbacks.TrafficListener
import com.anchorfree.vpnsdk.callbacks.VpnStateListener
import com.anchorfree.vpnsdk.compat.CredentialsCompat
import com.anchorfree.vpnsdk.exceptions.NetworkRelatedException
import com.anchorfree.vpnsdk.exceptions.VpnException
import com.anchorfree.vpnsdk.exceptions.VpnPermissionDeniedException
import com.anchorfree.vpnsdk.exceptions.VpnPermissionRevokedException
import com.anchorfree.vpnsdk.transporthydra.HydraVpnTransportException
import com.anchorfree.vpnsdk.vpnservice.VPNState
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.torvatix.octovpn.R
import com.torvatix.octovpn.data.providers.SubscriptionProvider
import com.torvatix.octovpn.helpers.EventHelper
import com.torvatix.octovpn.helpers.PreferencesHelper
import com.torvatix.octovpn.ui.MainActivity
import com.torvatix.octovpn.ui.disablead.DisableAdFragment
import com.torvatix.octovpn.ui.menu.MenuFragment
import com.torvatix.octovpn.ui.servers.ServersFragment
import com.torvatix.octovpn.utils.Convert

/**
 * The fragment listens for both traffic and VPN state, but only traffic updates do any work: each
 * one triggers a full refresh. State changes are picked up by the state queries in updateUI rather
 * than by vpnStateChanged.
 */
class MainFragment : Fragment(R.layout.main_fragment), TrafficListener, VpnStateListener {

    private lateinit var actionBar: ActionBar
    private lateinit var menu: Menu
    /**
     * Built only when there is no subscription, so showInterstitialAd may only be reached on paths
     * guarded by !hasSubscription.
     */
    private lateinit var interstitial: InterstitialAd
    private lateinit var eventHelper: EventHelper
    private lateinit var preferencesHelper: PreferencesHelper
    /**
     * Last state that updateUI received from the SDK, or null before its first answer. loadIcon
     * and the toolbar flag check read this field, not a fresh query.
     */
    private var state: VPNState? = null
    var hasSubscription = false
    /**
     * Country code passed as virtual location to both start and restart, and used to name the flag
     * drawable. It may stay empty.
     */
    var currentCountry = ""
    /**
     * Non-empty only when a selected country was saved. While it is set, updateUI no longer moves
     * the toolbar flag to the connected server's country.
     */
    private var selectedCountry = ""
    /**
     * The first tap on the connect button uses connectToVpn, which handles login. Later taps while
     * disconnected restart the session instead. It resets only with a new fragment instance.
     */
    var firstConnect = true

    /**
     * Runs the traffic polling runnable on the UI thread, so its callbacks may touch views
     * directly.
     */
    private val mTrafficHandler = Handler(Looper.getMainLooper())

    companion object {
        fun newInstance() = MainFragment()
    }

    /**
     * Wires the toolbar, helpers, ads and buttons, then decides between restarting with a newly
     * selected country and starting a fresh connection.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The host must be MainActivity with a support action bar, or the cast or the !! throws
        // here.
        actionBar = (activity as MainActivity).supportActionBar!!
        actionBar.title = ""
        actionBar.setDisplayHomeAsUpEnabled(false)
        setHasOptionsMenu(true)

        context?.let {
            eventHelper = EventHelper(it)
        }

        // Checked once per creation. onCreateOptionsMenu and the connect button also read it, to
        // hide the ad item and to skip the interstitial.
        hasSubscription = SubscriptionProvider.checkHasSubscription()

        if (!hasSubscription) {
            // Ads are set up only without a subscription. With one, the interstitial field stays
            // uninitialized.
            MobileAds.initialize(context, getString(R.string.Admob_app_id))
            interstitial = InterstitialAd(context)
            interstitial.adUnitId = getString(R.string.Admob_intertesial_id)

        }

        requireView().findViewById<ImageView>(R.id.b_select_country).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                eventHelper?.reportEvent("main", "Tap button", "Tap_countrydown")
                (activity as MainActivity).replaceScreen(ServersFragment.newInstance())
            }
        })

        requireView().findViewById<ImageView>(R.id.b_menu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                eventHelper?.reportEvent("main", "Tap button", "tap_menu")
                (activity as MainActivity).replaceScreen(MenuFragment.newInstance())
            }
        })

        context?.let {
            preferencesHelper = PreferencesHelper(it)
        }
        // Both countries come from preferences, and an empty saved value leaves the field's
        // current value in place.
        val savedCurrentCountry = preferencesHelper?.getCurrentCountry()

        if (!savedCurrentCountry.isNullOrEmpty()) {
            currentCountry = savedCurrentCountry
        }

        val savedSelectedCountry = preferencesHelper?.getSelectedCountry()

        if (!savedSelectedCountry.isNullOrEmpty()) {
            selectedCountry = savedSelectedCountry
        }

        // A non-empty selected country that differs from the current one becomes the new location.
        // For example, a saved current "de" and a selected "us" set currentCountry to "us" and
        // restart the session with it.
        if (selectedCountry.length > 0 && currentCountry != selectedCountry) {
            currentCountry = selectedCountry

            // isConnected never reports failure, and this success branch ignores the boolean. So
            // the toast and the restart happen whether or not a VPN is up.
            isConnected(object : Callback<Boolean> {
                override fun success(isConnected: Boolean) {
                    showMessage("Reconnecting to VPN" + " with $currentCountry")
                    restartSession()
                }

                override fun failure(e: VpnException) {

                }
            })
        } else if (VPNState.CONNECTED != state) {
            // The state field is still null on first creation unless updateUI has already
            // answered, so this normally starts a connection. A reconnect above starts one itself.
            connectToVpn()
        }

        // The button queries the state again on each tap. When connected it asks for confirmation
        // before stopping. Otherwise it either starts the first connection or restarts, showing an
        // ad first without a subscription.
        requireView().findViewById<ImageView>(R.id.connect_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                isConnected(object : Callback<Boolean> {
                    override fun success(isConnected: Boolean) {
                        if (isConnected) {
                            disconnectAlert()
                        } else {
                            // The flag is cleared right after connectToVpn is called, not when the
                            // connection succeeds, so a failed first attempt still makes the next
                            // tap a restart.
                            if (firstConnect) {
                                connectToVpn()
                                firstConnect = false
                            } else {
                                if (!hasSubscription)
                                    // The ad only begins loading here and shows once loaded, while
                                    // the restart below is issued at once without waiting for it.
                                    showInterstitialAd()
                                restartSession()
                            }

                        }
                    }

                    override fun failure(e: VpnException) {

                    }
                })
            }

        })
    }

    /**
     * Polling resumes only if a session is already connected. Otherwise the complete callbacks of
     * start and restart begin it.
     */
    override fun onResume() {
        super.onResume()
        isConnected(object : Callback<Boolean> {
            override fun success(isConnected: Boolean) {
                if (isConnected) {
                    startUIUpdateTask()
                }
            }

            override fun failure(e: VpnException) {

            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Cancels the pending traffic checks; stopUIUpdateTask also redraws once.
        stopUIUpdateTask()

    }

    /**
     * Both listeners are removed in onStop, so they are active from here until the fragment stops.
     */
    override fun onStart() {
        super.onStart()
        UnifiedSDK.addTrafficListener(this);
        UnifiedSDK.addVpnStateListener(this);
    }

    override fun onStop() {
        super.onStop()
        UnifiedSDK.removeVpnStateListener(this);
        UnifiedSDK.removeTrafficListener(this);
    }

    /**
     * The restart uses the hydra transport and the current country as virtual location. On success
     * it resumes polling while the screen is resumed; on error it refreshes the UI and reports the
     * error.
     */
    fun restartSession() {
        val vpnConfig = SessionConfig.Builder()
            .withReason("m_ui")
            .withTransport("hydra")
            .withVirtualLocation(currentCountry)
            .build()

        // complete checks isResumed because it can arrive after the user has left. Back on screen,
        // onResume restarts polling when connected.
        UnifiedSDK.getInstance().vpn.restart(vpnConfig, object : CompletableCallback {
            override fun complete() {
                if (isResumed) startUIUpdateTask()
            }

            override fun error(e: VpnException) {
                updateUI()
                handleError(e)
            }
        })
    }

    /**
     * Builds the toolbar menu and keeps a reference so that updateUI can change the flag icon
     * later.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.main, menu)
        this.menu = menu

        if (currentCountry.length > 0)
            // The flag drawable is looked up by the lowercased country code, so "US" needs a
            // drawable named "us". getIdentifier returns 0 when no drawable has that name.
            menu.findItem(R.id.action_glob).setIcon(resources.getIdentifier(currentCountry.toLowerCase(), "drawable", (activity as MainActivity).getPackageName()))
        val item = menu.findItem(R.id.action_block_ad)

        // The ad-removal item is shown only without a subscription, using the same flag that
        // controls interstitials.
        if (!hasSubscription) {
            item.setIcon(R.drawable.ic_ad)
            item.setVisible(true)
        } else {
            item.setVisible(false)
        }

    }

    /**
     * Reports true only for CONNECTED, so every connecting, paused or error state counts as not
     * connected. An SDK failure is turned into false, so callers' failure handlers are never
     * called from here.
     */
    internal fun isConnected(callback: Callback<Boolean>) {
        UnifiedSDK.getVpnState(object : Callback<VPNState> {
            override fun success(vpnState: VPNState) {
                callback.success(vpnState === VPNState.CONNECTED)
            }

            override fun failure(e: VpnException) {
                callback.success(false)
            }
        })
    }

    /**
     * Hands the callback straight to the backend, so both its success and failure reach
     * connectToVpn.
     */
    private fun isLoggedIn(callback: Callback<Boolean>) {
        UnifiedSDK.getInstance().backend.isLoggedIn(callback)
    }

    /**
     * Both handled items log an event and switch screens through MainActivity. Any other item goes
     * to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.action_glob -> {
                eventHelper?.reportEvent("main", "Tap button", "Tap_countytop")
                (activity as MainActivity).replaceScreen(ServersFragment.newInstance())
                return true
            }
            R.id.action_block_ad -> {
                eventHelper?.reportEvent("main", "Tap button", "Tap_noads")
                (activity as MainActivity).replaceScreen(DisableAdFragment.newInstance())
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Logs in anonymously and, on success, calls connectToVpn again, which now takes its logged-in
     * branch and starts the session.
     */
    internal fun loginToVpn() {
        val authMethod = AuthMethod.anonymous();

        UnifiedSDK.getInstance().getBackend().login(authMethod, object : Callback<User> {
            override fun failure(e: VpnException) {
                updateUI()
                handleError(e)
            }

            override fun success(user: User) {
                connectToVpn()
            }
        })
    }

    /**
     * Removing any queued run before posting keeps a single polling chain, even when complete
     * callbacks and onResume both call this. The posted runnable runs its first check right away.
     */
    internal fun startUIUpdateTask() {
        stopUIUpdateTask()
        mTrafficHandler.post(mTrafficUpdateRunnable)
    }

    /**
     * removeCallbacks drops only pending runs of this runnable. The following updateUI means every
     * start and stop of polling also redraws the screen.
     */
    private fun stopUIUpdateTask() {
        mTrafficHandler.removeCallbacks(mTrafficUpdateRunnable)
        updateUI()
    }

    /**
     * Flow: check login, log in first if needed, then start a session with the current country.
     * Every failure on the way refreshes the UI and is reported through handleError.
     */
    internal fun connectToVpn() {
        isLoggedIn(object : Callback<Boolean> {
            override fun success(isLoggedIn: Boolean) {
                if (isLoggedIn) {
                    if (currentCountry.length == 0) {
                        currentCountry = ""

                        val savedCurrentCountry = preferencesHelper?.getCurrentCountry()

                        if (!savedCurrentCountry.isNullOrEmpty() && savedCurrentCountry != currentCountry) {
                            preferencesHelper?.setCurrentCountry(currentCountry)
                        }
                    }
                    // A fresh start uses the openvpn_tcp transport, while restartSession uses
                    // hydra.
                    val vpnConfig = SessionConfig.Builder()
                        .withVirtualLocation(currentCountry)
                        .withReason("m_ui")
                        .withTransport("openvpn_tcp")
                        .build()

                    UnifiedSDK.getInstance().getVpn().start(vpnConfig, object : CompletableCallback {
                        override fun complete() {
                            if (isResumed) startUIUpdateTask()
                        }

                        override fun error(e: VpnException) {
                            updateUI()
                            handleError(e);
                        }
                    })
                } else {
                    loginToVpn()
                }
            }

            override fun failure(e: VpnException) {
                updateUI()
                handleError(e)
            }
        })
    }

    private fun disconnectFromVpn() {
        // A successful stop cancels polling, and stopUIUpdateTask's redraw then shows the new
        // state.
        UnifiedSDK.getInstance().getVpn().stop("m_ui", object : CompletableCallback {
            override fun complete() {
                stopUIUpdateTask()
            }

            override fun error(e: VpnException) {
                updateUI()
                handleError(e)
            }
        })
    }

    /**
     * While connected, answers with the country from the session credentials. If the status query
     * fails or no session is up, it falls back to currentCountry. Only a failed state query
     * reaches the callback's failure.
     */
    private fun getCurrentServer(callback: Callback<String>) {
        UnifiedSDK.getVpnState(object : Callback<VPNState> {
            override fun success(state: VPNState) {
                if (state == VPNState.CONNECTED) {
                    UnifiedSDK.getStatus(object : Callback<SessionInfo> {
                        override fun success(sessionInfo: SessionInfo) {
                            callback.success(CredentialsCompat.getServerCountry(sessionInfo.credentials))
                        }

                        override fun failure(e: VpnException) {
                            callback.success(currentCountry)
                        }
                    })
                } else {
                    callback.success(currentCountry)
                }
            }

            override fun failure(e: VpnException) {
                callback.failure(e)
            }
        })
    }

    /**
     * Called on each poll. Each failure also redraws and goes through handleError, so a repeating
     * failure reports again on every 5000 ms cycle.
     */
    private fun checkRemainingTraffic() {

        UnifiedSDK.getInstance().getBackend().remainingTraffic(object : Callback<RemainingTraffic> {
            override fun success(traffic: RemainingTraffic) {
                updateRemainingTraffic(traffic)
            }

            override fun failure(e: VpnException) {
                updateUI()
                handleError(e)
            }
        })
    }

    /**
     * Every traffic tick from the SDK triggers updateUI, which issues two new SDK queries.
     */
    override fun onTrafficUpdate(bytesSent: Long, bytesReceived: Long) {
        updateUI()
        updateTrafficStats(bytesSent, bytesReceived)
    }

    private fun updateTrafficStats(bytesSent: Long, bytesReceived: Long) {
        val sentStr = Convert.humanReadableByteCountOld(bytesSent, false)
        val receivedStr = Convert.humanReadableByteCountOld(bytesReceived, false)
    }

    private fun updateRemainingTraffic(remainingTraffic: RemainingTraffic) {
        if (!remainingTraffic.isUnlimited) {
            val total = Convert.megabyteCount(remainingTraffic.trafficUsed).toString()
            val max = Convert.megabyteCount(remainingTraffic.trafficLimit).toString()
        }
    }

    /**
     * SDK-wide errors take the same path as failed start, stop and login calls.
     */
    override fun vpnError(e: VpnException) {
        updateUI()
        handleError(e)
    }

    /**
     * Each run reschedules itself. Once posted, it repeats every 5000 ms until stopUIUpdateTask
     * removes it; removing it between runs ends the chain.
     */
    private val mTrafficUpdateRunnable = object : Runnable {
        override fun run() {
            checkRemainingTraffic()
            mTrafficHandler.postDelayed(this, 5000)
        }
    }

    override fun vpnStateChanged(vpnState: VPNState) {

    }

    /**
     * Issues two independent SDK queries, one for the state and one for the server country. The
     * flag check in the second one reads whatever state the first has stored by the time it
     * answers.
     */
    internal fun updateUI() {
        // An SDK answer can come after the view is gone, once the user has left this screen.
        if (view == null) return
        UnifiedSDK.getVpnState(object : Callback<VPNState> {
            override fun success(vpnState: VPNState) {
                // Stored before the branches because loadIcon reads this field rather than the
                // callback's parameter.
                state=vpnState
                when (vpnState) {
                    VPNState.IDLE -> {
                        loadIcon()
                        requireView().findViewById<ImageView>(R.id.connect_btn).setEnabled(true)
                        requireView().findViewById<TextView>(R.id.connection_state).setText(R.string.disconnected)
                    }
                    VPNState.CONNECTED -> {
                        loadIcon()
                        requireView().findViewById<ImageView>(R.id.connect_btn).setEnabled(true)
                        requireView().findViewById<TextView>(R.id.connection_state).setText(R.string.connected)
                    }
                    // Connecting states disable the button, so taps cannot start another connect
                    // or restart until the state moves on.
                    VPNState.CONNECTING_VPN -> {
                        loadIcon()
                        requireView().findViewById<TextView>(R.id.connection_state).setText(R.string.connecting)

                        requireView().findViewById<ImageView>(R.id.connect_btn).setEnabled(false)
                    }
                    // loadIcon has a branch for CONNECTING_CREDENTIALS but none for
                    // CONNECTING_PERMISSIONS. In the latter state the icon and animation stay as
                    // they were.
                    VPNState.CONNECTING_CREDENTIALS, VPNState.CONNECTING_PERMISSIONS -> {
                        loadIcon()

                        requireView().findViewById<TextView>(R.id.connection_state).setText(R.string.connecting)

                        requireView().findViewById<ImageView>(R.id.connect_btn).setEnabled(false)
                    }
                    // These states set the button background directly instead of going through
                    // loadIcon, so the animation's visibility and the image Glide loaded stay as
                    // they were.
                    VPNState.PAUSED -> {
                        requireView().findViewById<ImageView>(R.id.connect_btn).setBackgroundResource(R.drawable.ic_rocket_start)
                        requireView().findViewById<TextView>(R.id.connection_state).setText(R.string.paused)
                        requireView().findViewById<ImageView>(R.id.connect_btn).setEnabled(true)
                    }
                    VPNState.DISCONNECTING -> {
                        requireView().findViewById<ImageView>(R.id.connect_btn).setBackgroundResource(R.drawable.ic_rocket_start)
                        requireView().findViewById<TextView>(R.id.connection_state).setText(R.string.disconnected)
                        requireView().findViewById<ImageView>(R.id.connect_btn).setEnabled(true)
                    }
                    // UNKNOWN changes the text and background but leaves the button's enabled
                    // state as it was.
                    VPNState.UNKNOWN -> {
                        requireView().findViewById<ImageView>(R.id.connect_btn).setBackgroundResource(R.drawable.ic_rocket_start)
                        requireView().findViewById<TextView>(R.id.connection_state).setText(R.string.unknown)
                    }
                    VPNState.ERROR -> {
                        requireView().findViewById<ImageView>(R.id.connect_btn).setBackgroundResource(R.drawable.ic_rocket_start)
                        requireView().findViewById<TextView>(R.id.connection_state).setText(R.string.error)
                        requireView().findViewById<ImageView>(R.id.connect_btn).setEnabled(true)
                    }

                }
            }

            override fun failure(e: VpnException) {

            }


        })

        getCurrentServer(object : Callback<String> {
            override fun success(currentServer: String) {
                // The toolbar flag follows the server's country only while connected and only when
                // the user has not picked a country. The menu property is set in
                // onCreateOptionsMenu; back from another screen it has no globe until it is made again.
                if (VPNState.CONNECTED == state && selectedCountry.length == 0)
                    menu.findItem(R.id.action_glob)?.setIcon(resources.getIdentifier(currentServer.toLowerCase(), "drawable", (activity as MainActivity).getPackageName()))
            }

            override fun failure(e: VpnException) {

            }
        })
    }


    /**
     * Only the positive button stops the VPN; Cancel just closes the dialog.
     */
    internal fun disconnectAlert() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Do you want to disconnet?")

        builder.setPositiveButton("Disconnect") { dialog, which ->
            disconnectFromVpn()
        }

        builder.setNegativeButton("Cancel") { dialog, which ->

        }

        builder.show()
    }

    /**
     * Switches between the static button and the Lottie animation based on the stored state. IDLE
     * shows the start icon, two connecting states show the looping animation, and CONNECTED shows
     * the power icon. Any other state leaves the views untouched.
     */
    private fun loadIcon() {

        if (state == VPNState.IDLE) {
            Glide.with(this)
                .load(R.drawable.ic_rocket_start)
                .into(requireView().findViewById<ImageView>(R.id.connect_btn))
            requireView().findViewById<ImageView>(R.id.connect_btn).visibility = View.VISIBLE
            requireView().findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.INVISIBLE
        } else if (state == VPNState.CONNECTING_VPN || state == VPNState.CONNECTING_CREDENTIALS) {
            requireView().findViewById<ImageView>(R.id.connect_btn).visibility = View.INVISIBLE
            requireView().findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.VISIBLE
            requireView().findViewById<LottieAnimationView>(R.id.animation_view).playAnimation()
            // Set after playAnimation starts, so the animation repeats up to 20 more times unless
            // CONNECTED cancels it sooner.
            requireView().findViewById<LottieAnimationView>(R.id.animation_view).repeatCount = 20
        } else if (state == VPNState.CONNECTED) {
            requireView().findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.connect_btn).visibility = View.VISIBLE
            requireView().findViewById<LottieAnimationView>(R.id.animation_view).cancelAnimation()
            Glide.with(this)
                .load(R.drawable.ic_rocket_power)
                .into(requireView().findViewById<ImageView>(R.id.connect_btn))
            requireView().findViewById<ImageView>(R.id.connect_btn).visibility = View.VISIBLE
        }
    }

    /**
     * Each call loads a new ad. The listener shows it as soon as it finishes loading, so the ad
     * can appear after the restart is already under way.
     */
    internal fun showInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        interstitial.loadAd(adRequest)
        interstitial.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                interstitial.show()
            }
        }
    }

    private fun showMessage(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Logs every error, then picks at most one toast by type. Network errors are checked first.
     * Among other VpnExceptions, permission and transport errors get their own text, and anything
     * else is only logged with its gprReason. Throwables that match no branch produce only the log
     * entry.
     */
    internal fun handleError(e: Throwable) {
        Log.w(
            ContentValues.TAG, e)
        if (e is NetworkRelatedException) {
            showMessage("Check internet connection")
        } else if (e is VpnException && e !is PartnerApiException) {
            if (e is VpnPermissionRevokedException) {
                showMessage("User revoked vpn permissions")
            } else
                if (e is VpnPermissionDeniedException) {
                    showMessage("User canceled to grant vpn permissions")

                } else if (e is HydraVpnTransportException) {
                    // 181: connection lost, 191: client traffic exceeded
                    when (e.getCode()) {
                        181 -> showMessage("Connection with vpn server was lost")
                        191 -> showMessage("Client traffic exceeded")
                        else -> showMessage("Error in VPN transport")
                    }

                } else {
                    Log.e("Error in VPN Service", e.gprReason);
                }

        } else if (e is PartnerApiException) {
            // Matches on the exception's content string. For example, "TRAFFIC_EXCEED" shows
            // "Server unavailable", and any unlisted value gets the generic text.
            when (e.getContent()) {
                "NOT_AUTHORIZED" -> showMessage("User unauthorized")
                "TRAFFIC_EXCEED" -> showMessage("Server unavailable")
                else -> showMessage("Other error. Check PartnerApiException constants")
            }

        }
    }

}

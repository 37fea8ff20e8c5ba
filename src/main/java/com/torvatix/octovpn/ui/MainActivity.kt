/*
 * Hosts every screen of the app in one container and sets up the services it needs. onCreate
 * applies the theme and configures the VPN SDK with its notification channel, client info and
 * transports. On a fresh start it shows the home screen, then either loads a banner ad or
 * collapses the ad view depending on subscription state. Other screens navigate through the public
 * add, replace and remove methods, which all work on R.id.container. Deep-link handling goes to
 * BranchProvider on start and on each new intent.
 */
package com.torvatix.octovpn.ui

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.anchorfree.partner.api.ClientInfo
import com.anchorfree.sdk.HydraTransportConfig
import com.anchorfree.sdk.NotificationConfig
import com.anchorfree.sdk.TransportConfig
import com.anchorfree.sdk.UnifiedSDK
import com.anchorfree.sdk.UnifiedSDKConfig
import com.anchorfree.vpnsdk.callbacks.CompletableCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.torvatix.octovpn.R
import com.torvatix.octovpn.data.providers.SubscriptionProvider
import com.torvatix.octovpn.ui.home.MainFragment
import com.torvatix.octovpn.utils.BranchProvider
import com.northghost.caketube.OpenVpnTransportConfig
import com.onesignal.OneSignal

class MainActivity : AppCompatActivity() {

    private lateinit var adRequest: AdRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the views inflated afterwards pick it up.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setSupportActionBar(findViewById(R.id.toolbar_actionbar))
        // navigationBarColor exists only from API 21, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            window.navigationBarColor = resources.getColor(R.color.colorPrimary)
        }
        // The SDK is set up before the first fragment is added, so the home screen can use it. A
        // recreated activity gets its screens back from the saved state.
        initHydraSdk()
        if (savedInstanceState == null) replaceScreen(MainFragment.newInstance())

        // With a subscription, the ad view stays in the layout, but its height is set to zero and
        // a new layout is requested so it takes no space.
        if (!SubscriptionProvider.checkHasSubscription()) {
            MobileAds.initialize(this, getString(R.string.Admob_app_id))
            adRequest = AdRequest.Builder().build()
            findViewById<AdView>(R.id.adView).loadAd(adRequest)
        } else {
            findViewById<AdView>(R.id.adView).layoutParams.height = 0
            findViewById<AdView>(R.id.adView).requestLayout()
        }
        OneSignal
            .startInit(this)
            .init()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts like the back key, and the superclass result is still
        // returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        val fm = supportFragmentManager
        // replaceScreen puts the home screen on the back stack too, so one entry means only home
        // is showing. Popping it would leave the container empty, so the activity finishes
        // instead.
        if (fm.backStackEntryCount > 1) {
            fm.popBackStack()
        } else {
            finish()
        }
    }

    /**
     * Adds the new screen on top without removing the current one, so the previous screen stays
     * beneath and shows again on back.
     */
    fun addScreen(fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .add(R.id.container, fragment, fragment.tag)
            .addToBackStack(fragment.tag)
            .commit()
    }

    fun removeScreen(fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .remove(fragment)
            .commit()
    }

    fun replaceScreen(fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, fragment, fragment.tag)
            .addToBackStack(fragment.tag)
            .commit()
    }

    /**
     * Unlike replaceScreen, this leaves no back stack entry, so back will not bring the replaced
     * screen back.
     */
    fun replaceScreenWithoutBackStack(fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, fragment, fragment.tag)
            .commit()
    }

    /**
     * The channel is created first because the notification config names the same channel id.
     * Transports are listed as Hydra, then OpenVPN TCP, then OpenVPN UDP.
     */
    private fun initHydraSdk() {

        createNotificationChannel()

        val notificationConfig = NotificationConfig.newBuilder()
            .title(resources.getString(R.string.app_name))
            .channelId(resources.getString(R.string.channel_id))
            .build()
        UnifiedSDK.update(notificationConfig)

        val clientInfo = ClientInfo.newBuilder()
            .baseUrl(resources.getString(R.string.host_url_key)) //define url
            .carrierId(resources.getString(R.string.carrier_id_key)) //define carrier id
            .build()

        val transportConfigList: MutableList<TransportConfig> = ArrayList()
        transportConfigList.add(HydraTransportConfig.create()) //define Hydra transport
        transportConfigList.add(OpenVpnTransportConfig.tcp()) //define OpenVpnTcp transport
        transportConfigList.add(OpenVpnTransportConfig.udp()) //define OpenVpnUdp transport

        //Init the SDK
        UnifiedSDK.update(transportConfigList, CompletableCallback.EMPTY)
        val config = UnifiedSDKConfig.newBuilder()
            .idfaEnabled(false) // disable idfa
            .build()
        UnifiedSDK.getInstance(clientInfo, config)
        UnifiedSDK.setLoggingLevel(Log.VERBOSE)
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = resources.getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(resources.getString(R.string.channel_id), name, importance)
            channel.description = "VPN notification"
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(channel)
        }
    }

    override fun onStart() {
        super.onStart()
        BranchProvider.onStart(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        BranchProvider.onNewIntent(this)
    }
}

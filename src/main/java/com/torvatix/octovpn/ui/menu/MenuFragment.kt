/*
 * Sets up the menu screen hosted by MainActivity: the action bar becomes a back control and three
 * icons are wired. Rate opens the app's store page, share sends the store link through a chooser,
 * and the disable-ads icon opens DisableAdFragment unless SubscriptionProvider reports a
 * subscription. Each listener reports its tap through EventHelper before acting.
 */
package com.torvatix.octovpn.ui.menu

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.torvatix.octovpn.R
import com.torvatix.octovpn.data.providers.SubscriptionProvider
import com.torvatix.octovpn.helpers.EventHelper
import com.torvatix.octovpn.ui.MainActivity
import com.torvatix.octovpn.ui.disablead.DisableAdFragment

class MenuFragment : Fragment(R.layout.menu_fragment) {

    /**
     * Assigned in onActivityCreated only when a context exists; every click listener below reads
     * it.
     */
    private lateinit var eventHelper: EventHelper

    companion object {
        fun newInstance(): MenuFragment = MenuFragment()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        context?.let {
            eventHelper = EventHelper(it)
        }

        (activity as MainActivity).supportActionBar!!.apply {
            title = "Back"
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_back)
        }

        requireView().findViewById<ImageView>(R.id.ivrate).setOnClickListener {
            eventHelper.reportEvent("menu", "Tap icon", "Tap_rate_menu")
            // The market scheme targets an installed store app; if nothing handles it,
            // startActivity throws ActivityNotFoundException and the catch opens the same page as
            // an https URL.
            val uri = Uri.parse("market://details?id=${(activity as MainActivity).packageName}")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            )
            try {
                startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${(activity as MainActivity).packageName}")))
            }
        }

        requireView().findViewById<ImageView>(R.id.ivshare).setOnClickListener {
            eventHelper.reportEvent("menu", "Tap icon", "tap_share_menu")
            var shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            // trimIndent drops the blank first and last lines of the literal, leaving the app name
            // framed by blank lines before the link.
            val shareBody = """
                
                ${resources.getString(R.string.app_name)}
                
                
                """.trimIndent()
            shareIntent.putExtra(Intent.EXTRA_TEXT, "${shareBody}https://play.google.com/store/apps/details?id=${(activity as MainActivity).packageName}")
            startActivity(Intent.createChooser(shareIntent, "choose one"))
        }

        // With a subscription the icon gets no listener and is disabled with a different image, so
        // it cannot open DisableAdFragment.
        if (!SubscriptionProvider.checkHasSubscription()) {
            requireView().findViewById<ImageView>(R.id.ivdisablead).setOnClickListener {
                eventHelper.reportEvent("menu", "Tap icon", "Tap_disableads_menu")
                (activity as MainActivity).replaceScreen(DisableAdFragment.newInstance())
            }
        } else {
            requireView().findViewById<ImageView>(R.id.ivdisablead).apply {
                isEnabled = false
                setImageResource(R.drawable.ic_ad_is_disabled)
            }
        }


    }

}

/*
 * When no subscription is found, shows a custom dialog and loads an interstitial ad that appears
 * as soon as it has loaded. In every case it then turns the hosting MainActivity's action bar into
 * a back bar with a custom icon. It also fills a ViewPager with the free and top server lists and
 * links that pager to a TabLayout. All of this runs in onActivityCreated, where both the activity
 * and the inflated view are available.
 */
package com.torvatix.octovpn.ui.servers

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.tabs.TabLayout
import com.torvatix.octovpn.R
import com.torvatix.octovpn.data.providers.SubscriptionProvider
import com.torvatix.octovpn.ui.MainActivity

class ServersFragment : Fragment(R.layout.servers_fragment) {

    companion object {
        fun newInstance() = ServersFragment()
    }

    //advertisement
    private lateinit var interstitial: InterstitialAd

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //advertisement
        if (SubscriptionProvider.checkHasSubscription() == false) {
            CustomDialog().showDialog(requireActivity())

            MobileAds.initialize(context, getString(R.string.Admob_app_id))

            interstitial = InterstitialAd(context)
            interstitial.adUnitId = getString(R.string.Admob_intertesial_id)
            interstitial.loadAd(AdRequest.Builder().build())
            // The ad is shown from onAdLoaded, so it pops up the moment loading finishes rather
            // than at a chosen point in the flow.
            interstitial.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    interstitial.show()

                }
            }
        }
        //end

        var _activity = activity as MainActivity
        // Turn on Actionbar
        val actionbar = _activity.supportActionBar!!
        // The bar reads "Back" because the up button replaces the normal title here.
        actionbar.title = "Back"
        // Showing Back Button
        actionbar.setDisplayHomeAsUpEnabled(true);
        // Replace button by icon
        actionbar.setHomeAsUpIndicator(R.drawable.ic_back);

        // The adapter is built on the activity's fragment manager and is given the two server
        // lists in this order, each with the title used for its tab.
        var adapter = TabAdapter(_activity.supportFragmentManager)
        adapter.addFragment(FreeServersFragment(), "Free Server")
        adapter.addFragment(TopServersFragment(), "Top Server")
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        // This must run after the ViewPager has its adapter, because the tabs are built from that
        // adapter.
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))
    }


}

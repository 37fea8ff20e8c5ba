/*
 * Shows the top-server list only to subscribers, while everyone else sees a promotion whose button
 * opens the disable-ad screen. For subscribers, a RecyclerView is bound to a ServerListAdapter.
 * Tapping a row stores that country in preferences and switches to the main screen without a back
 * stack entry. The list starts with a placeholder Country(""), and loadServers later appends
 * countries fetched from the SDK backend. countryList is the state shared between
 * onActivityCreated and that asynchronous callback.
 */
package com.torvatix.octovpn.ui.servers

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.anchorfree.partner.api.data.Country
import com.anchorfree.partner.api.response.AvailableCountries
import com.anchorfree.sdk.UnifiedSDK
import com.anchorfree.vpnsdk.callbacks.Callback
import com.anchorfree.vpnsdk.exceptions.VpnException
import com.torvatix.octovpn.R
import com.torvatix.octovpn.data.providers.SubscriptionProvider
import com.torvatix.octovpn.helpers.PreferencesHelper
import com.torvatix.octovpn.ui.MainActivity
import com.torvatix.octovpn.ui.disablead.DisableAdFragment
import com.torvatix.octovpn.ui.home.MainFragment

class TopServersFragment : Fragment(R.layout.servers_list_fragment)  {

    /**
     * Assigned only in the subscriber branch, so loadServers must not run before that assignment.
     */
    private lateinit var serverListAdapter: ServerListAdapter
    /**
     * The same list is handed to the adapter on every update and is changed both in
     * onActivityCreated and in the backend callback.
     */
    private val countryList: MutableList<Country> = mutableListOf()


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        if (SubscriptionProvider.checkHasSubscription() == true) {

            // Subscribers get no promotion, so the three promotion images are hidden.
            requireView().findViewById<ImageView>(R.id.b_disable_ad).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.img_disable_ad).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.img_subcribe_text).visibility = View.INVISIBLE

            serverListAdapter = ServerListAdapter {
                PreferencesHelper(requireContext()).setSelectedCountry(it.country)
                (activity as MainActivity).replaceScreenWithoutBackStack(MainFragment.newInstance())
            }

            requireView().findViewById<RecyclerView>(R.id.region_recycler_view).let { recyclerView ->
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.adapter = serverListAdapter
            }
            // Inserting at index 0 keeps the placeholder ahead of every country that loadServers
            // appends later.
            countryList.add(0, Country(""))
            serverListAdapter.updateData(countryList)

            // Called last because its callback uses serverListAdapter, which is only set a few
            // lines above.
            loadServers()

        } else {
            requireView().findViewById<ImageView>(R.id.img_disable_ad).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.img_subcribe_text).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.b_disable_ad).visibility = View.VISIBLE
            // Only non-subscribers get this button, and it swaps in the disable-ad screen without
            // a back stack entry.
            requireView().findViewById<ImageView>(R.id.b_disable_ad).setOnClickListener{
                (activity as MainActivity).replaceScreenWithoutBackStack(DisableAdFragment.newInstance())
            }
        }
    }
    private fun loadServers() {
        // The request is asynchronous, and its result or error comes back through the Callback
        // methods below.
        UnifiedSDK.getInstance().backend.countries(object : Callback<AvailableCountries> {
            override fun success(result: AvailableCountries) {
                val countries: List<Country> = result.countries
                // Example: with five countries where only index 1 has no servers, indices 0, 2 and
                // 4 are added; index 3 is skipped because it is odd.
                // Only countries with servers at even positions are listed here
                for (i in 0 until countries.size) {
                    // A country with zero servers is dropped whatever its position, and the even
                    // test uses its index in the full backend list, not in the filtered one.
                    if (countries.get(i).servers > 0) {
                        if (i % 2 == 0) {
                            countryList.add(result.countries.get(i))
                        }
                    }
                }
                // The adapter receives the whole list again, with the placeholder still at
                // position 0.
                serverListAdapter.updateData(countryList)
            }

            override fun failure(e: VpnException) {
                // Failures are ignored
            }
        })

    }

}

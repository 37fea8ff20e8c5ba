/*
 * Lists countries for the user to pick a VPN location. A placeholder Country goes in at index 0 so
 * the adapter's fastest-server row shows at once, then the SDK backend's country list is fetched
 * asynchronously and appended. Picking a country stores its code through PreferencesHelper and
 * swaps the screen to MainFragment.
 */
package com.torvatix.octovpn.ui.servers

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.anchorfree.partner.api.data.Country
import com.anchorfree.partner.api.response.AvailableCountries
import com.anchorfree.sdk.UnifiedSDK
import com.anchorfree.vpnsdk.callbacks.Callback
import com.anchorfree.vpnsdk.exceptions.VpnException
import com.torvatix.octovpn.R
import com.torvatix.octovpn.helpers.PreferencesHelper
import com.torvatix.octovpn.ui.MainActivity
import com.torvatix.octovpn.ui.home.MainFragment

class FreeServersFragment : Fragment(R.layout.servers_list_fragment) {

    private lateinit var serverListAdapter: ServerListAdapter
    private val countryList = mutableListOf<Country>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        serverListAdapter = ServerListAdapter {
            PreferencesHelper(context!!).setSelectedCountry(it.country)
            (activity as MainActivity).replaceScreenWithoutBackStack(MainFragment.newInstance())
        }

        // Set up the RecyclerView
        requireView().findViewById<RecyclerView>(R.id.region_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = serverListAdapter
        }

        // ServerListAdapter never binds index 0 and draws it as the fastest-server row, so this
        // empty-code entry only holds that slot.
        countryList.add(0, Country(""))
        serverListAdapter.updateData(countryList)

        loadServers()
    }



    private fun loadServers() {
        UnifiedSDK.getInstance().backend.countries(object : Callback<AvailableCountries> {
            override fun success(result: AvailableCountries) {

                for (i in 0 until result.countries.size) {
                    // Keeps only countries that have servers and sit at odd indices; e.g.
                    // countries at 0 to 3 that all have servers yield entries 1 and 3, appended
                    // after the placeholder.
                    if (result.countries[i].servers > 0 && i  % 2 != 0)
                        countryList.add(result.countries[i])
                }
                serverListAdapter.updateData(countryList)

            }

            override fun failure(error: VpnException) {

            }

        })
    }

}

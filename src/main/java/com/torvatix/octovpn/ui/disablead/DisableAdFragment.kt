/*
 * Shows a screen that offers removing ads and sets the toolbar to a back arrow titled Back. Its
 * button opens the paywall.
 */
package com.torvatix.octovpn.ui.disablead

import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment

import com.torvatix.octovpn.R
import com.torvatix.octovpn.ui.MainActivity

class DisableAdFragment : Fragment(R.layout.disable_ad_fragment) {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = activity as MainActivity
        val actionBar = activity.supportActionBar as ActionBar
        actionBar.setTitle("Back")
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back)

        // replaceScreen swaps this screen out but records it on the back stack, so back returns
        // here from the paywall.
        requireView().findViewById<Button>(R.id.b_activate_pro).setOnClickListener {
            activity.replaceScreen(PaywallFragment.newInstance())
        }
    }

    companion object {
        fun newInstance() = DisableAdFragment()
    }
}

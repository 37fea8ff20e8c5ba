/*
 * Starts a Branch session from an activity's intent data and re-initialises it on new intents,
 * both reporting to one listener that ignores results.
 */
package com.torvatix.octovpn.utils

import android.app.Activity
import io.branch.referral.Branch

object BranchProvider {

    val branchReferralInitListener = Branch.BranchReferralInitListener { _, _ ->
    }

    fun onStart(activity: Activity) {
        // An activity without an intent sends null data.
        Branch.sessionBuilder(activity).withCallback(branchReferralInitListener).withData(
            if (activity.intent != null) activity.intent.data else null
        ).init()
    }

    fun onNewIntent(activity: Activity) {
        Branch.sessionBuilder(activity).withCallback(branchReferralInitListener).reInit()
    }

}

/*
 * Shows a three-page paywall that the user pages through by swiping, with one Lottie animation per
 * page. A button on the paywall starts the subscription flow. A touch listener records where a
 * touch starts and, on release, moves the ViewFlipper forward or back. Each page change calls
 * playAnimation, so only the visible page animates.
 */
package com.torvatix.octovpn.ui.disablead

import android.os.Bundle
import android.view.MotionEvent
import android.widget.Button
import android.widget.ViewFlipper

import com.airbnb.lottie.LottieAnimationView
import com.torvatix.octovpn.R
import com.torvatix.octovpn.data.providers.SubscriptionProvider
import com.torvatix.octovpn.ui.MainActivity

import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment

class PaywallFragment : Fragment(R.layout.paywall_fragment) {

    /**
     * The x position, in pixels, where the latest touch went down. It is read when the finger
     * lifts.
     */
    private var fromPosition = 0f

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = activity as MainActivity
        val actionBar = activity.supportActionBar as ActionBar
        actionBar.setTitle("")
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back)

        playAnimation()


        view!!.setOnTouchListener { _, event ->
            when (event!!.action) {
                MotionEvent.ACTION_DOWN -> {
                    fromPosition = event.x
                }
                MotionEvent.ACTION_UP -> {
                    val toPosition = event.x
                    when {
                        // Only start x against end x and start x against 350 decide the branch.
                        // Down at 500 and up at 200 goes forward. Down at 100 and up at 400 goes
                        // back. Down at 200 and up at 100 matches neither branch and does nothing.
                        fromPosition >= toPosition && fromPosition >= 350 -> {
                            // The index checks stop paging at 2 going forward and at 0 going back,
                            // so swipes never wrap around.
                            if (requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild != 2) {
                                requireView().findViewById<ViewFlipper>(R.id.viewFlipper).showNext()
                                playAnimation()
                            }
                        }
                        fromPosition <= toPosition && fromPosition < 350 -> {
                            if (requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild != 0) {
                                requireView().findViewById<ViewFlipper>(R.id.viewFlipper).showPrevious()
                                playAnimation()
                            }
                        }
                    }

                }
            }
            // Returning true for every event keeps the gesture coming to this listener after
            // ACTION_DOWN, so ACTION_UP is seen.
            true
        }

        requireView().findViewById<Button>(R.id.b_activate).setOnClickListener {
            SubscriptionProvider.startSubscription(activity)
        }
    }

    /**
     * Plays the displayed page's animation and cancels the other two. Any index outside 0 to 2
     * changes nothing.
     */
    private fun playAnimation() {
        when (requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild) {
            0 -> {
                requireView().findViewById<LottieAnimationView>(R.id.animation_no_more_limits).playAnimation()
                requireView().findViewById<LottieAnimationView>(R.id.animation_accesss).cancelAnimation()
                requireView().findViewById<LottieAnimationView>(R.id.animation_support).cancelAnimation()
            }
            1 -> {
                requireView().findViewById<LottieAnimationView>(R.id.animation_no_more_limits).cancelAnimation()
                requireView().findViewById<LottieAnimationView>(R.id.animation_accesss).playAnimation()
                requireView().findViewById<LottieAnimationView>(R.id.animation_support).cancelAnimation()
            }
            2 -> {
                requireView().findViewById<LottieAnimationView>(R.id.animation_no_more_limits).cancelAnimation()
                requireView().findViewById<LottieAnimationView>(R.id.animation_accesss).cancelAnimation()
                requireView().findViewById<LottieAnimationView>(R.id.animation_support).playAnimation()
            }
        }
    }

    companion object {
        fun newInstance() = PaywallFragment()
    }
}

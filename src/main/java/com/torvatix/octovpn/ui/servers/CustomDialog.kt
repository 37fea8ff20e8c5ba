/*
 * Shows a modal, untitled dialog over a MainActivity with two image buttons: one only closes it,
 * the other replaces the current screen with DisableAdFragment without a back-stack entry and then
 * cancels the dialog.
 */
package com.torvatix.octovpn.ui.servers

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ImageView
import com.torvatix.octovpn.R
import com.torvatix.octovpn.ui.MainActivity
import com.torvatix.octovpn.ui.disablead.DisableAdFragment

class CustomDialog {
    fun showDialog(activity: Activity) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable, so the back key and outside taps leave it open and only the two buttons
        // close it.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_pro)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val onlyFree = dialog.findViewById(R.id.b_only_free) as ImageView
        onlyFree.setOnClickListener {
            dialog.dismiss()
        }
        val activatePro = dialog.findViewById(R.id.b_activate_pro_dialog) as ImageView
        activatePro.setOnClickListener {
            (activity as MainActivity).replaceScreenWithoutBackStack(DisableAdFragment.newInstance())
            dialog.cancel()
        }
        dialog.show()
    }
}

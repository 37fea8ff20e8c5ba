/*
 * Keeps two country strings, the selected one and the current one, in this app's private shared
 * preferences.
 */
package com.torvatix.octovpn.helpers

import android.content.Context
import android.content.SharedPreferences

class PreferencesHelper(app: Context) {

    private val preferences: SharedPreferences =
        app.getSharedPreferences(app.packageName + "_preference", Context.MODE_PRIVATE)

    fun getSelectedCountry(): String? {
        // Returns an empty string, not null, when nothing has been saved yet. The current-country
        // getter does the same.
        return preferences.getString(PREFS_SELECTED_COUNTRY, "")
    }

    fun setSelectedCountry(country: String) {
        // apply() writes in the background, but a read straight after returns the new value.
        preferences.edit().putString(PREFS_SELECTED_COUNTRY, country).apply()
    }

    fun getCurrentCountry(): String? {
        return preferences.getString(PREFS_CURRENT_COUNTRY, "")
    }

    fun setCurrentCountry(country: String) {
        preferences.edit().putString(PREFS_CURRENT_COUNTRY, country).apply()
    }

    companion object {
        private const val PREFS_SELECTED_COUNTRY = "selectedCountry"

        private const val PREFS_CURRENT_COUNTRY = "currentCountry"
    }
}

/*
 * Sends each event to Firebase Analytics and AppMetrica under the same event name. Firebase gets
 * the screen stored under the trigger as its key. AppMetrica gets both values as a JSON string.
 */
package com.torvatix.octovpn.helpers

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.yandex.metrica.YandexMetrica

class EventHelper(context: Context) {

    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

    fun reportEvent(screen: String, trigger: String, event: String) {
        val bundle = Bundle()
        bundle.putString(trigger, screen)
        firebaseAnalytics.logEvent(event, bundle)

        val json = """{"screen":"$screen", "trigger":"$trigger"}"""
        YandexMetrica.reportEvent(event, json)
    }
}

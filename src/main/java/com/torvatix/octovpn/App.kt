/*
 * At process start, prepares the subscription provider before any screen can query it, then
 * activates Yandex Metrica analytics with the key from resources and initializes Branch with
 * logging enabled.
 */
package com.torvatix.octovpn

import android.app.Application

import com.torvatix.octovpn.data.providers.SubscriptionProvider
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

import io.branch.referral.Branch

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        SubscriptionProvider.init(this)

        val configuration = YandexMetricaConfig.newConfigBuilder(resources.getString(R.string.yandex_api_key)).build()

        YandexMetrica.activate(applicationContext, configuration)
        YandexMetrica.enableActivityAutoTracking(this)
        Branch.enableLogging()
        Branch.getAutoInstance(this)
    }
}

// Stand-in for the AppsFlyer ad-revenue SDK (com.appsflyer:adrevenue), which is not served here:
// only the members the app calls. It sends nothing; it keeps what it was given.
package com.appsflyer.adrevenue

import android.app.Application
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork
import java.util.Currency

class AppsFlyerAdRevenue private constructor(val application: Application) {

    class Builder(private val application: Application) {
        fun build(): AppsFlyerAdRevenue = AppsFlyerAdRevenue(application)
    }

    companion object {
        @JvmStatic
        var instance: AppsFlyerAdRevenue? = null
            private set

        @JvmStatic
        fun initialize(adRevenue: AppsFlyerAdRevenue) {
            instance = adRevenue
        }

        @JvmStatic
        fun logAdRevenue(
            monetizationNetwork: String?,
            mediationNetwork: MediationNetwork,
            eventRevenueCurrency: Currency,
            eventRevenue: Double,
            nonMandatory: Map<String, String>?
        ) = Unit
    }
}

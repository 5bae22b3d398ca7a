// Stand-in for the AppsFlyer attribution SDK (com.appsflyer:af-android-sdk), which is not served
// here: only the members the app calls. The SDK is never started, so it reports itself stopped;
// each event it receives is written to the log in one line, with whether the user is anonymized.
package com.appsflyer

import android.content.Context
import android.util.Log

class AppsFlyerLib private constructor() {

    private var devKey: String? = null
    private var conversionListener: AppsFlyerConversionListener? = null
    private var anonymized = false

    fun isStopped(): Boolean = true

    fun init(key: String, listener: AppsFlyerConversionListener?, context: Context): AppsFlyerLib {
        devKey = key
        conversionListener = listener
        return this
    }

    fun start(context: Context, key: String?) = Unit

    fun anonymizeUser(shouldAnonymize: Boolean) {
        anonymized = shouldAnonymize
    }

    fun setOneLinkCustomDomain(vararg domains: String) = Unit

    fun setAdditionalData(customData: Map<String, Any>) = Unit

    fun logEvent(context: Context, eventName: String, eventValues: Map<String, Any>?) {
        Log.i("AppsFlyer", "logEvent $eventName $eventValues anonymized=$anonymized")
    }

    /** No AppsFlyer id exists without the SDK. */
    fun getAppsFlyerUID(context: Context): String? = null

    companion object {
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance(): AppsFlyerLib = instance
    }
}

// Stand-in for the AppsFlyer attribution SDK (com.appsflyer:af-android-sdk), which is not served
// here: only the members the app calls. It reports itself stopped until the app starts it; at its
// first start it makes the device's AppsFlyer id (a random UUID) and keeps it in the app's storage
// (its own preferences file), as the SDK keeps its own, and answers it from there. Each event it
// receives is written to the log in one line, with whether the user is anonymized; nothing is sent.
package com.appsflyer

import android.content.Context
import android.util.Log
import java.util.UUID

class AppsFlyerLib private constructor() {

    private var devKey: String? = null
    private var conversionListener: AppsFlyerConversionListener? = null
    private var anonymized = false

    private var started = false

    fun isStopped(): Boolean = !started

    fun init(key: String, listener: AppsFlyerConversionListener?, context: Context): AppsFlyerLib {
        devKey = key
        conversionListener = listener
        return this
    }

    fun start(context: Context, key: String?) {
        val storage = storage(context)
        if (!storage.contains(UID)) storage.edit().putString(UID, UUID.randomUUID().toString()).apply()
        started = true
    }

    private fun storage(context: Context) = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE)

    fun anonymizeUser(shouldAnonymize: Boolean) {
        anonymized = shouldAnonymize
    }

    fun setOneLinkCustomDomain(vararg domains: String) = Unit

    fun setAdditionalData(customData: Map<String, Any>) = Unit

    fun logEvent(context: Context, eventName: String, eventValues: Map<String, Any>?) {
        Log.i("AppsFlyer", "logEvent $eventName $eventValues anonymized=$anonymized")
    }

    /** The id made at the first start; none before it. */
    fun getAppsFlyerUID(context: Context): String? = storage(context).getString(UID, null)

    companion object {
        private const val STORAGE = "appsflyer-data"
        private const val UID = "uid"
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance(): AppsFlyerLib = instance
    }
}

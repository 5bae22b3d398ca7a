// Stand-in for the AppsFlyer attribution SDK (com.appsflyer:af-android-sdk), which is not served
// here: only the members the app calls. The SDK is never started, so it reports itself stopped.
package com.appsflyer

class AppsFlyerLib private constructor() {

    fun isStopped(): Boolean = true

    companion object {
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance(): AppsFlyerLib = instance
    }
}

// Stand-in for the AppsFlyer SDK's properties store (not served here): keeps the values set on it.
package com.appsflyer

class AppsFlyerProperties private constructor() {

    private val values = mutableMapOf<String, Any>()

    fun set(key: String, value: Boolean) {
        values[key] = value
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = values[key] as? Boolean ?: defaultValue

    companion object {
        private val instance = AppsFlyerProperties()

        @JvmStatic
        fun getInstance(): AppsFlyerProperties = instance
    }
}

// Stand-in for the DraraTix SDK's settings (com.draratix.android.sdk.utility.DraraTixProperties):
// the server base URL, a setting (system property "draratix.base.url") pointed at this machine.
package com.draratix.android.sdk.utility

object DraraTixProperties {
    val baseUrl: String
        @JvmName("baseUrl") get() = System.getProperty("draratix.base.url", "http://127.0.0.1:8080")

    @JvmStatic
    fun getBaseUrl(): String = baseUrl
}

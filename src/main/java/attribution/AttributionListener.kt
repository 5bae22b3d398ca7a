/*
 * Wraps an AppsFlyerConversionListener. Each of the four callbacks first logs its argument through
 * Log.d when logging is on, then passes the same argument unchanged to the wrapped listener.
 * Logging starts off and setEnabled switches it. The flag gates only the log line, so forwarding
 * happens either way.
 */
package attribution

import android.app.Application
import android.util.Log
import com.appsflyer.AppsFlyerConversionListener

/**
 * Passes AppsFlyer's conversion callbacks on to the app's listener, logging each one while logging
 * is enabled.
 */
class AttributionListener(
    private val application: Application,
    private val listener: AppsFlyerConversionListener
) : AppsFlyerConversionListener {

    /**
     * Read on each callback, so a change takes effect from the next callback on.
     */
    private var loggingEnabled = false

    fun setEnabled(enabled: Boolean) {
        loggingEnabled = enabled
    }

    /**
     * Null data is logged as "null" by the string template and is still forwarded.
     */
    override fun onConversionDataSuccess(conversionData: Map<String, Any>?) {
        log("onConversionDataSuccess: $conversionData")
        listener.onConversionDataSuccess(conversionData)
    }

    override fun onConversionDataFail(errorMessage: String?) {
        log("onConversionDataFail: $errorMessage")
        listener.onConversionDataFail(errorMessage)
    }

    override fun onAppOpenAttribution(conversionData: MutableMap<String, String>?) {
        log("onAppOpenAttribution: $conversionData")
        listener.onAppOpenAttribution(conversionData)
    }

    override fun onAttributionFailure(errorMessage: String?) {
        log("onAttributionFailure: $errorMessage")
        listener.onAttributionFailure(errorMessage)
    }

    private fun log(message: String) {
        if (loggingEnabled) Log.d(TAG, message)
    }

    private companion object {
        const val TAG = "AttributionListener"
    }
}

/*
 * Implements every AppsFlyer conversion callback as a no-op, and the class is open so subclasses
 * override only the callbacks they need.
 */
package analytics7

import com.appsflyer.AppsFlyerConversionListener

open class DefaultConversionListener : AppsFlyerConversionListener {

    override fun onConversionDataSuccess(conversionData: Map<String, Any>?) = Unit

    override fun onAppOpenAttribution(conversionData: MutableMap<String, String>?) = Unit

    override fun onAttributionFailure(errorMessage: String?) = Unit

    override fun onConversionDataFail(errorMessage: String?) = Unit
}

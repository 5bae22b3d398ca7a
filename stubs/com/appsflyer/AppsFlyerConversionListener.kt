// Stand-in for the AppsFlyer SDK's conversion listener interface (com.appsflyer:af-android-sdk),
// which is not served here: the four callbacks the app implements.
package com.appsflyer

interface AppsFlyerConversionListener {

    fun onConversionDataSuccess(conversionData: Map<String, Any>?)

    fun onConversionDataFail(errorMessage: String?)

    fun onAppOpenAttribution(conversionData: MutableMap<String, String>?)

    fun onAttributionFailure(errorMessage: String?)
}

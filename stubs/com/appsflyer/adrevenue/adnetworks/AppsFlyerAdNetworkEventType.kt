// Stand-in for the AppsFlyer ad-revenue SDK's ad event types (not served here).
package com.appsflyer.adrevenue.adnetworks

enum class AppsFlyerAdNetworkEventType { BANNER, INTERSTITIAL, NATIVE, REWARDED }

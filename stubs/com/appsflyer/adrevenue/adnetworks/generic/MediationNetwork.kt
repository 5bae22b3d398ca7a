// Stand-in for the AppsFlyer ad-revenue SDK's mediation network names (not served here).
package com.appsflyer.adrevenue.adnetworks.generic

@Suppress("EnumEntryName")
enum class MediationNetwork { applovinmax }

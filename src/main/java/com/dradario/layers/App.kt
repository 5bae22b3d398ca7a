/*
 * Application startup runs base setup, then AppInitializer and Rx error handling. It then gets the
 * component and starts its app starter, and finally initializes AppsFlyer ad revenue tracking.
 */
package com.dradario.layers

import base.BaseApplication
import app.di2.AppInitializer
import app.di2.ComponentProvider
import app.platform.RxErrorSetup
import com.appsflyer.adrevenue.AppsFlyerAdRevenue

class App : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        AppInitializer.initialize(this)
        RxErrorSetup.setup()

        ComponentProvider.component()
            .appStarter()
            .start()

        initAppsFlyer()
    }

    private fun initAppsFlyer() {
        val adRevenue = AppsFlyerAdRevenue.Builder(this).build()
        AppsFlyerAdRevenue.initialize(adRevenue)
    }
}

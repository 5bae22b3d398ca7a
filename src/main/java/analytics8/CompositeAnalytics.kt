/*
 * Makes one Analytics object out of five trackers. The primary constructor takes the trackers
 * ready-made and, unless an analyst is passed in, builds one with AnalyticsBuilder by adding
 * Firebase, AppsFlyer, the in-house client, Facebook and the console store in that order. Every
 * Analytics member is then delegated to that analyst.
 */
package analytics8

import analytics.Analytics
import analytics.AnalyticsBuilder
import analytics.AppDatabase
import analytics2.FirebaseTracker
import analytics3.AnalyticsClient
import analytics3.AnalyticsClientParams
import analytics7.AnalyticsConfig
import analytics7.AppsFlyerAnalytics
import android.app.Application
import app.analytics4.FacebookAnalytics

class CompositeAnalytics(
    val firebaseAnalyst: FirebaseTracker,
    private val appsFlyerAnalyst: AppsFlyerAnalytics,
    private val dradarioInhouseAnalyst: AnalyticsClient,
    private val facebookAnalyst: FacebookAnalytics,
    private val consoleAnalyst: AppDatabase,
    private val analyst: Analytics = AnalyticsBuilder()
        .add(firebaseAnalyst)
        .add(appsFlyerAnalyst)
        .add(dradarioInhouseAnalyst)
        .add(facebookAnalyst)
        .add(consoleAnalyst)
        .build()
) : Analytics by analyst {

    /**
     * Builds the trackers itself: consentGranted reaches the Firebase, AppsFlyer and Facebook
     * trackers but not the in-house client or the console store.
     */
    constructor(
        app: Application,
        consentGranted: Boolean,
        appsFlyerAnalystParams: AnalyticsConfig,
        dradarioInhouseAnalystParams: AnalyticsClientParams
    ) : this(
        FirebaseTracker(app, consentGranted),
        AppsFlyerAnalytics(app, appsFlyerAnalystParams, consentGranted),
        AnalyticsClient(app, dradarioInhouseAnalystParams),
        FacebookAnalytics(app, consentGranted),
        AppDatabase()
    )
}

/*
 * Wraps a ViewControllerModule and hands every member to it. Only the offer viewer factory is
 * written out explicitly, and that override forwards too. createViewController picks the
 * controller class from the ad's type string. Web traffic ads and VAST video ads get their own
 * controllers; every other type gets the full-screen web controller, which may reuse a web view
 * the MRAID preload manager prepared for the same placement. All three branches share the same
 * placement events and most of the same module dependencies.
 */
package app.draratix.coroutines

import android.os.Bundle
import com.draratix.android.sdk.activity.DraraTixBaseFullScreenWebViewController
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity
import com.draratix.android.sdk.activity.DraraTixVastViewController
import com.draratix.android.sdk.activity.DraraTixSeltaNexViewController
import kotlinx.coroutines.flow.Flow
import module.ApplicationModule
import module.ViewControllerModule
import app.ads2.Ad
import app.ads2.SeltaNexAd as WebTrafficAd
import app.presentation.ActivityResultListener
import app.presentation.PresentationStateHolder as AdStateTracker
import ads.events.AdStateReporter
import app.tracking2.AdLoadResult
import webview.BannerViewModel

/**
 * Kotlin class delegation forwards every ViewControllerModule member not overridden here to
 * viewControllerModule, so callers see the wrapped module's state and results.
 */
internal class ViewControllerModuleDelegate(
    private val viewControllerModule: ViewControllerModule
) : OfferViewerFactory, ViewControllerModule by viewControllerModule {

    /**
     * Every argument goes to the wrapped module unchanged and in the same order, and its result is
     * returned as is, so this override behaves like the delegated one.
     */
    override fun createOfferViewerFactory(
        applicationModule: ApplicationModule,
        ad: Ad,
        activityResultListener: ActivityResultListener,
        offerData: String?,
        placementName: String,
        catalogFrameParams: String,
        trampolineFlow: Flow<AdLoadResult>,
        adProgressTracking: AdStateReporter,
        adStateTracker: AdStateTracker
    ): OfferViewerFactory {
        return viewControllerModule.createOfferViewerFactory(
            applicationModule,
            ad,
            activityResultListener,
            offerData,
            placementName,
            catalogFrameParams,
            trampolineFlow,
            adProgressTracking,
            adStateTracker
        )
    }

    override fun createViewController(
        activity: DraraTixOfferViewerActivity,
        savedInstanceState: Bundle?,
        viewControllerListener: DraraTixBaseViewController.ViewControllerListener
    ): DraraTixBaseViewController {
        // Events for this placement are looked up once, before the type check, and the same object
        // is passed to whichever controller is built.
        val placementEvents = viewControllerModule.eventBus().eventsForPlacement(viewControllerModule.placementName)
        // Matching is on the exact type string; any other value falls to the else branch. The
        // web_traffic branch casts the ad to WebTrafficAd and throws ClassCastException if it is
        // another Ad. The vast_video branch requires vastOfferData to be non-null, and the !!
        // throws NullPointerException otherwise. These two branches build their BannerViewModel
        // from the activity.
        return when (viewControllerModule.ad().type) {
            "web_traffic" -> DraraTixSeltaNexViewController(
                activity,
                savedInstanceState,
                viewControllerModule.seltaNexOfferId(),
                viewControllerModule.seltaNexSessionId(),
                viewControllerModule.ad() as WebTrafficAd,
                viewControllerListener,
                viewControllerModule.offerTracker(),
                viewControllerModule.imageCacheManager(),
                BannerViewModel(
                    context = activity,
                    application = viewControllerModule.ad().webViewConfiguration()
                ),
                viewControllerModule.adNetworkIntegrator(),
                viewControllerModule.activityResultListener(),
                viewControllerModule.placementName,
                viewControllerModule.catalogFrameParams(),
                viewControllerModule.omAdSession(),
                viewControllerModule.trampolineFlow(),
                viewControllerModule.webTrackingController(),
                viewControllerModule.catalogWebClient(),
                viewControllerModule.adProgressTracking(),
                viewControllerModule.threadAssert(),
                viewControllerModule.scope(),
                viewControllerModule.openMeasurementManager(),
                viewControllerModule.invalidMetricsManager(),
                viewControllerModule.adStateTracker(),
                viewControllerModule.viewElementsManager(),
                placementEvents
            )
            "vast_video" -> DraraTixVastViewController(
                activity,
                savedInstanceState,
                viewControllerModule.ad(),
                viewControllerModule.offerTracker(),
                viewControllerModule.preloadController(),
                viewControllerListener,
                viewControllerModule.adNetworkIntegrator(),
                viewControllerModule.activityResultListener(),
                viewControllerModule.placementName,
                viewControllerModule.videoPlaybackTracker(),
                viewControllerModule.omAdSession(),
                viewControllerModule.vastOfferData()!!,
                viewControllerModule.trampolineFlow(),
                viewControllerModule.adProgressTracking(),
                viewControllerModule.videoEventsReporter(),
                viewControllerModule.catalogWebClient(),
                viewControllerModule.scope(),
                viewControllerModule.threadAssert(),
                viewControllerModule.invalidMetricsManager(),
                viewControllerModule.openMeasurementManager(),
                BannerViewModel(
                    context = activity,
                    application = viewControllerModule.ad().webViewConfiguration()
                ),
                viewControllerModule.adStateTracker(),
                viewControllerModule.viewElementsManager(),
                placementEvents,
                viewControllerModule.catalogFrameParams()
            )
            else -> {
                val placementUseCase = viewControllerModule.mraidPreloadManager()
                // The placement name is the key into preloadedWebViews and is passed again to
                // onPresented below.
                val placementName = viewControllerModule.placementName

                // Reuse the preloaded web view of this placement when it is ready, else create a new one.
                val preloadedWebView = placementUseCase.preloadedWebViews[placementName]
                // Records whether a new BannerViewModel had to be built, so the preload manager
                // learns whether the web view still needs initialising.
                var shouldInitializeWebView = false
                // Reuse needs both a preloaded entry and pageReady set. For example, an entry
                // whose pageReady is false still gets a new view, and the flag becomes true.
                val bannerViewModel = if (preloadedWebView != null && preloadedWebView.pageReady) {
                    preloadedWebView.draraTixWebView
                } else {
                    shouldInitializeWebView = true
                    // The new view is built with the application context from the module, not with
                    // the activity as in the two branches above.
                    BannerViewModel(
                        context = viewControllerModule.applicationContext(),
                        application = viewControllerModule.ad().webViewConfiguration()
                    )
                }
                // The preload manager is told about the presentation before the controller is
                // constructed, with the placement name and whether a fresh view was made.
                viewControllerModule.mraidPreloadManager().onPresented(viewControllerModule.placementName, shouldInitializeWebView)

                // The controller receives either the preloaded view model or the new one. It takes
                // no offer tracker, preload controller or video tracker, unlike the VAST branch.
                DraraTixBaseFullScreenWebViewController(
                    activity,
                    savedInstanceState,
                    viewControllerModule.ad(),
                    viewControllerListener,
                    bannerViewModel,
                    viewControllerModule.adNetworkIntegrator(),
                    viewControllerModule.activityResultListener(),
                    viewControllerModule.placementName,
                    viewControllerModule.catalogFrameParams(),
                    viewControllerModule.omAdSession(),
                    viewControllerModule.catalogWebClient(),
                    viewControllerModule.adProgressTracking(),
                    viewControllerModule.threadAssert(),
                    viewControllerModule.scope(),
                    viewControllerModule.openMeasurementManager(),
                    viewControllerModule.invalidMetricsManager(),
                    viewControllerModule.adStateTracker(),
                    viewControllerModule.viewElementsManager(),
                    placementEvents
                )
            }
        }
    }
}

// Stand-in for the DraraTix SDK's offer view controllers as the SDK builds them
// (com.draratix.android.sdk.activity): the offer wall, VAST video and full-screen web controllers
// made with the arguments the first commit's app/draratix/coroutines/ViewControllerModuleDelegate
// passes. Declarations only: the delegate has no caller and no ad is ever filled, so no
// controller is made.
package com.draratix.android.sdk.activity

import ads.events.AdStateReporter
import android.os.Bundle
import app.ads2.Ad
import app.ads2.SeltaNexAd
import app.draratix.ImageCacheManager
import app.measurement.OmAdSession
import app.presentation.ActivityResultListener
import app.presentation.PresentationStateHolder
import app.tracking2.AdLoadResult
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.internal.notInStandIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import module.AdNetworkIntegrator
import module.CatalogWebClient
import module.InvalidMetricsManager
import module.OfferTracker
import module.OpenMeasurementManager
import module.PreloadController
import module.VastOfferData
import module.VideoEventsReporter
import module.VideoPlaybackTracker
import module.ViewElementsManager
import module.WebTrackingController
import webview.BannerViewModel

fun DraraTixSeltaNexViewController(
    activity: DraraTixOfferViewerActivity,
    savedInstanceState: Bundle?,
    seltaNexOfferId: String,
    seltaNexSessionId: String,
    ad: SeltaNexAd,
    viewControllerListener: DraraTixBaseViewController.ViewControllerListener,
    offerTracker: OfferTracker,
    imageCacheManager: ImageCacheManager,
    webView: BannerViewModel,
    adNetworkIntegrator: AdNetworkIntegrator,
    activityResultListener: ActivityResultListener,
    placementName: String,
    catalogFrameParams: String,
    omAdSession: OmAdSession,
    trampolineFlow: Flow<AdLoadResult>,
    webTrackingController: WebTrackingController,
    catalogWebClient: CatalogWebClient,
    adProgressTracking: AdStateReporter,
    threadAssert: ThreadAssert,
    scope: CoroutineScope,
    openMeasurementManager: OpenMeasurementManager,
    invalidMetricsManager: InvalidMetricsManager,
    adStateTracker: PresentationStateHolder,
    viewElementsManager: ViewElementsManager,
    placementEvents: SharedFlow<Any>,
): DraraTixSeltaNexViewController = notInStandIn()

fun DraraTixVastViewController(
    activity: DraraTixOfferViewerActivity,
    savedInstanceState: Bundle?,
    ad: Ad,
    offerTracker: OfferTracker,
    preloadController: PreloadController,
    viewControllerListener: DraraTixBaseViewController.ViewControllerListener,
    adNetworkIntegrator: AdNetworkIntegrator,
    activityResultListener: ActivityResultListener,
    placementName: String,
    videoPlaybackTracker: VideoPlaybackTracker,
    omAdSession: OmAdSession,
    vastOfferData: VastOfferData,
    trampolineFlow: Flow<AdLoadResult>,
    adProgressTracking: AdStateReporter,
    videoEventsReporter: VideoEventsReporter,
    catalogWebClient: CatalogWebClient,
    scope: CoroutineScope,
    threadAssert: ThreadAssert,
    invalidMetricsManager: InvalidMetricsManager,
    openMeasurementManager: OpenMeasurementManager,
    webView: BannerViewModel,
    adStateTracker: PresentationStateHolder,
    viewElementsManager: ViewElementsManager,
    placementEvents: SharedFlow<Any>,
    catalogFrameParams: String,
): DraraTixVastViewController = notInStandIn()

fun DraraTixBaseFullScreenWebViewController(
    activity: DraraTixOfferViewerActivity,
    savedInstanceState: Bundle?,
    ad: Ad,
    viewControllerListener: DraraTixBaseViewController.ViewControllerListener,
    webView: BannerViewModel,
    adNetworkIntegrator: AdNetworkIntegrator,
    activityResultListener: ActivityResultListener,
    placementName: String,
    catalogFrameParams: String,
    omAdSession: OmAdSession,
    catalogWebClient: CatalogWebClient,
    adProgressTracking: AdStateReporter,
    threadAssert: ThreadAssert,
    scope: CoroutineScope,
    openMeasurementManager: OpenMeasurementManager,
    invalidMetricsManager: InvalidMetricsManager,
    adStateTracker: PresentationStateHolder,
    viewElementsManager: ViewElementsManager,
    placementEvents: SharedFlow<Any>,
): DraraTixBaseViewController = notInStandIn()

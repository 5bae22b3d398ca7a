// Part of the DraraTix SDK's stand-in: the SDK's dependency modules for an offer's view
// controllers, as the first commit's app/draratix/coroutines/ViewControllerModuleDelegate forwards
// to them, with the types of what they hand on. Declarations only: the delegate has no caller.
package module

import ads.events.AdStateReporter
import android.content.Context
import app.ads2.Ad
import app.draratix.ImageCacheManager
import app.draratix.coroutines.OfferViewerFactory
import app.measurement.OmAdSession
import app.presentation.ActivityResultListener
import app.presentation.PresentationStateHolder
import app.tracking2.AdLoadResult
import com.draratix.android.sdk.assert_.ThreadAssert
import eventbus.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import persistence2.MraidPreloadedWebView

interface ApplicationModule

interface OfferTracker
interface AdNetworkIntegrator
interface WebTrackingController
interface CatalogWebClient
interface OpenMeasurementManager
interface InvalidMetricsManager
interface ViewElementsManager
interface PreloadController
interface VideoPlaybackTracker
interface VideoEventsReporter
interface VastOfferData

/** The preloaded MRAID web views by placement, and their hand-over to a presentation. */
interface MraidPreloadController {
    val preloadedWebViews: Map<String, MraidPreloadedWebView>
    fun onPresented(placementName: String, shouldInitializeWebView: Boolean)
}

interface ViewControllerModule {
    val placementName: String

    fun createOfferViewerFactory(
        applicationModule: ApplicationModule,
        ad: Ad,
        activityResultListener: ActivityResultListener,
        offerData: String?,
        placementName: String,
        catalogFrameParams: String,
        trampolineFlow: Flow<AdLoadResult>,
        adProgressTracking: AdStateReporter,
        adStateTracker: PresentationStateHolder,
    ): OfferViewerFactory

    fun eventBus(): EventBus
    fun ad(): Ad
    fun seltaNexOfferId(): String
    fun seltaNexSessionId(): String
    fun offerTracker(): OfferTracker
    fun imageCacheManager(): ImageCacheManager
    fun adNetworkIntegrator(): AdNetworkIntegrator
    fun activityResultListener(): ActivityResultListener
    fun catalogFrameParams(): String
    fun omAdSession(): OmAdSession
    fun trampolineFlow(): Flow<AdLoadResult>
    fun webTrackingController(): WebTrackingController
    fun catalogWebClient(): CatalogWebClient
    fun adProgressTracking(): AdStateReporter
    fun threadAssert(): ThreadAssert
    fun scope(): CoroutineScope
    fun openMeasurementManager(): OpenMeasurementManager
    fun invalidMetricsManager(): InvalidMetricsManager
    fun adStateTracker(): PresentationStateHolder
    fun viewElementsManager(): ViewElementsManager
    fun preloadController(): PreloadController
    fun videoPlaybackTracker(): VideoPlaybackTracker
    fun vastOfferData(): VastOfferData?
    fun videoEventsReporter(): VideoEventsReporter
    fun mraidPreloadManager(): MraidPreloadController
    fun applicationContext(): Context
}

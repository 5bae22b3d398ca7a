// Part of the DraraTix SDK's stand-in: the SDK's presenter of a native placement's web view and
// its view contract, as the first commit's app/presentation/PresentationViewModelFactory builds
// them. Declarations only.
package webview

import app.draratix.UrlFilter
import app.presentation.EventPublisher
import com.draratix.android.sdk.internal.notInStandIn
import events.FilteredCollector
import jsengine.JsEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow
import lifecycle.LifecycleEventAdapter

interface WebPresenter

interface WebViewHost

class WebViewPresenter(
    viewModelIdentifier: String,
    view: WebViewHost,
    placementName: String,
    eventFlow: SharedFlow<Any>,
    jsEngine: JsEngine,
    coroutineScope: CoroutineScope,
    eventHandler: EventPublisher,
    urlFilter: UrlFilter,
    lifecycleEventHandler: LifecycleEventAdapter,
    collector: FilteredCollector<Any>,
) : WebPresenter by notInStandIn()

/** The web view settings an ad asks for. */
interface WebViewConfiguration

/** A banner web view made with an ad's settings, as the SDK's controllers make it. */
fun BannerViewModel(context: android.content.Context, application: WebViewConfiguration): BannerViewModel = notInStandIn()

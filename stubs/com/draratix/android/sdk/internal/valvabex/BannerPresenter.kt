// Part of the DraraTix SDK's stand-in: the SDK's banner presenter and its view contracts, which the
// first commit imports as valvabex.* (app/presentation/PresentationViewModelFactory,
// overlay/BrowserPresenter). Declarations only.
package valvabex

import app.presentation.EventPublisher
import com.draratix.android.sdk.internal.notInStandIn
import events.FilteredCollector
import jsengine.JsEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow
import lifecycle.LifecycleEventAdapter

interface AdPresenter

interface ViewModelReceiver

interface BannerPresenterCallback

class BannerPresenter(
    view: ViewModelReceiver?,
    placementName: String,
    eventFlow: SharedFlow<Any>,
    jsEngine: JsEngine,
    coroutineScope: CoroutineScope,
    eventHandler: EventPublisher,
    lifecycleEventHandler: LifecycleEventAdapter,
    collector: FilteredCollector<Any>,
) : AdPresenter by notInStandIn()

/*
 * Builds and caches the presenters that link each placement to a JS-side view model. Each creation
 * method asks the event bus for an event flow, binds a JS view model through the script helpers,
 * and wires the presenter with that binding as event handler, a lifecycle handler and a filtered
 * collector, all on one coroutine scope. Banner view models and browser presenters are cached in
 * maps keyed by identifier and reused until removed; banner presentations and native web
 * presenters are created fresh on each call.
 */
package app.presentation

import android.annotation.SuppressLint
import android.content.Context
import valvabex.AdPresenter
import valvabex.BannerPresenter
import valvabex.ViewModelReceiver
import app.draratix.DefaultUrlFilter
import eventbus.EventBus
import eventbus.createFilteredCollector
import jsengine.JsEngine
import kotlinx.coroutines.CoroutineScope
import lifecycle.LifecycleEventHandler
import overlay.AdViewModel
import overlay.AdViewModelReceiver
import overlay.BrowserPresenter
import webview.BannerViewModel
import webview.WebPresenter
import webview.WebViewHost
import webview.WebViewPresenter

class PresentationViewModelFactory(
    private val eventBus: EventBus,
    private val jsEngine: JsEngine,
    private val coroutineScope: CoroutineScope
) : ViewModelRegistry {

    /**
     * Banner view models keyed by view model identifier; entries live until removeViewModel.
     */
    private val viewModels = mutableMapOf<String, BannerViewModel>()
    /**
     * Browser presenters keyed by base ad id; removeAdViewModel drops an entry without disposing
     * anything.
     */
    private val adViewModels = mutableMapOf<String, AdViewModel>()

    override fun getViewModel(
        context: Context,
        placementName: String,
        viewModelIdentifier: String
    ): BannerViewModel {
        // Reuses a cached model, so a later call with the same identifier but another context or
        // placement name gets the first model unchanged.
        var viewModel = viewModels[viewModelIdentifier]
        if (viewModel == null) {
            viewModel = BannerViewModel(context)
            viewModel.attachViewModel(placementName, viewModelIdentifier)
            viewModels[viewModelIdentifier] = viewModel
        }
        return viewModel
    }

    override fun createPresentation(
        view: ViewModelReceiver?,
        placementName: String
    ): AdPresenter {
        // Each call binds a new JS banner view model, so two calls for one placement make two
        // separate bindings.
        val presentationEventFlow = eventBus.forPlacement(placementName)
        return createBannerViewModel(jsEngine, placementName).let {
            BannerPresenter(
                view = view,
                placementName = placementName,
                eventFlow = presentationEventFlow,
                jsEngine = jsEngine,
                coroutineScope = coroutineScope,
                eventHandler = it,
                lifecycleEventHandler = LifecycleEventHandler(
                    baseViewModel = it,
                    coroutineScope = coroutineScope
                ),
                collector = createFilteredCollector(
                    eventFlow = presentationEventFlow,
                    coroutineScope = coroutineScope
                )
            )
        }
    }

    /**
     * Suppresses the NewApi lint check for the calls in this method.
     */
    @SuppressLint("NewApi")
    override fun createNativeViewModel(
        view: WebViewHost,
        placementName: String,
        baseViewModelIdentifier: String
    ): WebPresenter {
        // Native placements take their flow from forNativePlacement rather than forPlacement.
        val eventFlow = eventBus.forNativePlacement(placementName)

        val baseViewModel = createWebViewModel(
            jsEngine = jsEngine,
            placementName = placementName,
            baseAdIdentifier = baseViewModelIdentifier
        )
        return WebViewPresenter(
            viewModelIdentifier = baseViewModelIdentifier,
            view = view,
            placementName = placementName,
            eventFlow = eventFlow,
            jsEngine = jsEngine,
            coroutineScope = coroutineScope,
            eventHandler = baseViewModel,
            urlFilter = DefaultUrlFilter(baseViewModel, coroutineScope),
            lifecycleEventHandler = LifecycleEventHandler(
                baseViewModel = baseViewModel,
                coroutineScope = coroutineScope
            ),
            collector = createFilteredCollector(
                eventFlow = eventFlow,
                coroutineScope = coroutineScope
            )
        )
    }

    /**
     * destroyJsModel only decides whether the cached model is disposed first; the map entry is
     * removed either way, and an unknown identifier does nothing.
     */
    override fun removeViewModel(viewModelIdentifier: String, destroyJsModel: Boolean) {
        if (destroyJsModel) {
            viewModels[viewModelIdentifier]?.dispose()
        }
        viewModels.remove(viewModelIdentifier)
    }

    override fun getAdViewModel(
        view: AdViewModelReceiver?,
        placementName: String,
        baseAdId: String
    ): AdViewModel {
        // The JS browser view model is bound only on a cache miss, keyed by base ad id alone, so
        // placementName and view on later calls are ignored.
        var viewModel = adViewModels[baseAdId]
        if (viewModel == null) {
            val presentationEventFlow = eventBus.forBaseAd(placementName)
            val baseViewModel = createBrowserViewModel(jsEngine, baseAdId)
            viewModel =
                BrowserPresenter(
                    view = view,
                    placementName = placementName,
                    draraTixBrowserFlow = presentationEventFlow,
                    baseAdId = baseAdId,
                    jsEngine = jsEngine,
                    coroutineScope = coroutineScope,
                    eventPublisher = baseViewModel,
                    lifeCycleHandler = LifecycleEventHandler(
                        baseViewModel = baseViewModel,
                        coroutineScope = coroutineScope
                    ),
                    filteredCollector = createFilteredCollector(
                        eventFlow = presentationEventFlow,
                        coroutineScope = coroutineScope
                    )
                )
            adViewModels[baseAdId] = viewModel
        }
        return viewModel
    }

    override fun removeAdViewModel(baseAdId: String) {
        adViewModels.remove(baseAdId)
    }
}

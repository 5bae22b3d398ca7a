// Part of the DraraTix SDK's stand-in: the SDK's own part of app.presentation that the first
// commit's app/presentation, overlay and app/draratix/coroutines files use and the tree does not
// hold: the JS view-model event publisher (which JsViewModelBinding implements), the view-model
// kinds, the presentation result listener, the view-model registry (which
// PresentationViewModelFactory implements) and the banner web view's JS binding. Declarations
// only: the members called.
package app.presentation

import com.draratix.android.sdk.internal.notInStandIn

interface EventPublisher {
    val viewModelId: String

    suspend fun destroy()

    fun publishEvent(eventName: String, params: Map<String, Any?>? = null): Any?

    suspend fun publishEventForResult(eventName: String, params: Map<String, Any?>? = null): Any?
}

/** Which JS view model a binding talks to. */
enum class ViewModelType {
    BASE_AD_MODEL, WEBVIEW_MODEL, BROWSER_VIEW_MODEL;

    /** The SDK's JS name of the view model. */
    val jsValue: String get() = notInStandIn()
}

/** Hears how a presentation the SDK started ended. */
interface ActivityResultListener {
    suspend fun notifyAdDismissed(dismissed: Boolean)

    suspend fun onPresentationCancelled()

    suspend fun onResult(result: String)
}

/** Keeps the view models of the SDK's placements. */
interface ViewModelRegistry {
    fun getViewModel(context: android.content.Context, placementName: String, viewModelIdentifier: String): webview.BannerViewModel
    fun createPresentation(view: valvabex.ViewModelReceiver?, placementName: String): valvabex.AdPresenter
    fun createNativeViewModel(view: webview.WebViewHost, placementName: String, baseViewModelIdentifier: String): webview.WebPresenter
    fun removeViewModel(viewModelIdentifier: String, destroyJsModel: Boolean)
    fun getAdViewModel(view: overlay.AdViewModelReceiver?, placementName: String, baseAdId: String): overlay.AdViewModel
    fun removeAdViewModel(baseAdId: String)
}

/** Binds a banner web view to its JS view model. */
fun webview.BannerViewModel.attachViewModel(placementName: String, viewModelIdentifier: String): Unit = notInStandIn()

/** Destroys a banner web view's JS view model. */
fun webview.BannerViewModel.dispose(): Unit = notInStandIn()

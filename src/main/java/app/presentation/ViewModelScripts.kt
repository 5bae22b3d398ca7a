/*
 * Builds the JavaScript call strings that bind JS view models, and factory functions that pair
 * each script with a view model type in a JsViewModelBinding, which runs the bind script
 * immediately.
 */
package app.presentation

import jsengine.JsEngine

/**
 * For example, viewModel f and placement p give f('p');
 */
fun buildCallScript(viewModel: String, placementName: String) =
    "$viewModel('$placementName');"

fun buildBindWebViewScript(placementName: String, baseAdIdentifier: String, data: String?): String {
    // Null, empty or whitespace-only data becomes the JS literal undefined; other data is passed
    // as a single-quoted string.
    val dataParam = if (data.isNullOrBlank()) "undefined" else "'$data'"
    return "HYPRPresentationController.bindWebView('$placementName', '$baseAdIdentifier', $dataParam);"
}

internal fun createBannerViewModel(jsEngine: JsEngine, placementName: String): EventPublisher = JsViewModelBinding(
    jsEngine = jsEngine,
    viewModelReceiver = ViewModelType.BASE_AD_MODEL,
    bindScript = buildCallScript(
        viewModel = "HYPRPresentationController.bindBannerViewModel",
        placementName = placementName
    ),
    destroyScript = "HYPRPresentationController.destroyBaseViewModel"
)

/**
 * baseAdIdentifier defaults to empty and data to null, which binds with undefined data.
 */
internal fun createWebViewModel(
    jsEngine: JsEngine,
    placementName: String,
    baseAdIdentifier: String = "",
    data: String? = null
): EventPublisher = JsViewModelBinding(
    jsEngine = jsEngine,
    viewModelReceiver = ViewModelType.WEBVIEW_MODEL,
    bindScript = buildBindWebViewScript(
        placementName = placementName,
        baseAdIdentifier = baseAdIdentifier,
        data = data
    ),
    destroyScript = "HYPRPresentationController.destroyWebView"
)

/**
 * Browser bindings take only the base ad id, not a placement name.
 */
internal fun createBrowserViewModel(
    jsEngine: JsEngine,
    baseAdId: String
): EventPublisher = JsViewModelBinding(
    jsEngine = jsEngine,
    viewModelReceiver = ViewModelType.BROWSER_VIEW_MODEL,
    bindScript = "HYPRPresentationController.bindBrowserViewModel('$baseAdId');",
    destroyScript = "HYPRPresentationController.destroyBaseViewModel"
)

/**
 * Differs from the banner factory only in the bind function it names.
 */
internal fun createFullscreenViewModel(
    jsEngine: JsEngine,
    placementName: String
): EventPublisher = JsViewModelBinding(
    jsEngine,
    ViewModelType.BASE_AD_MODEL,
    buildCallScript(
        viewModel = "HYPRPresentationController.bindFullscreenViewModel",
        placementName = placementName
    ),
    destroyScript = "HYPRPresentationController.destroyBaseViewModel"
)

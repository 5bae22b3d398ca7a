/*
 * Bundles what the required-info handlers share: the result listener, the image cache, platform
 * and VAST data, UI components and the list of required fields.
 */
package app.draratix.coroutines

import kotlinx.coroutines.CoroutineScope

import app.ads2.RequiredInformation
import app.ads2.UiComponents
import app.draratix.ImageCacheManager
import app.presentation.ActivityResultListener
import params.PlatformData
import params.PreloadedVastData

/**
 * Delegates CoroutineScope to the given scope, so coroutines launched from this context run under
 * that scope's context and cancellation.
 */
class RequiredInfoContext(
    val activityResultListener: ActivityResultListener,
    val imageCacheManager: ImageCacheManager,
    val platformData: PlatformData,
    val preloadedVastData: PreloadedVastData,
    val uiComponents: UiComponents,
    val requiredInformation: List<RequiredInformation>,
    val scope: CoroutineScope) : CoroutineScope by scope

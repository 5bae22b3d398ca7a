/*
 * Implements the presenter factory by packing the listener, image cache, platform data, preloaded
 * VAST data, UI components, required-information list and scope into a RequiredInfoContext.
 */
package app.draratix.coroutines

import app.ads2.RequiredInformation
import app.ads2.UiComponents
import app.draratix.ImageCacheManager
import params.PlatformData
import params.PreloadedVastData
import app.presentation.ActivityResultListener
import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity
import kotlinx.coroutines.CoroutineScope

class RequiredInfoViewControllerFactory(
    private val activityResultListener: ActivityResultListener,
    private val imageCacheManager: ImageCacheManager,
    private val platformData: PlatformData,
    private val preloadedVastData: PreloadedVastData,
    private val uiComponents: UiComponents,
    private val requiredInformation: List<RequiredInformation>,
    private val scope: CoroutineScope
) : RequiredInformationPresenterFactory {

    /**
     * Each call returns a new RequiredInfoContext built from the same constructor values, so
     * presenters made for different activities share one listener, cache and scope.
     */
    override fun createPresenter(activity: DraraTixRequiredInformationActivity): RequiredInfoContext {
        return RequiredInfoContext(
            activityResultListener,
            imageCacheManager,
            platformData,
            preloadedVastData,
            uiComponents,
            requiredInformation,
            scope
        )
    }
}

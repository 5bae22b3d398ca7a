// Part of the DraraTix SDK's stand-in: where the SDK keeps its running controller and services
// (view models, image saver), as the first commit's overlay/* reach them. The SDK is never
// initialized here, so no controller is held and those calls do nothing.
package storage

import android.content.Context
import overlay.AdEventListener
import overlay.AdViewModel

interface SdkViewModelRegistry {
    fun createAdViewModel(adLifecycleEventListener: AdEventListener?, placementName: String, baseAdId: String): AdViewModel
    fun loadAd(context: Context, placementName: String, url: String)
    fun push(url: String, isAdUrl: Boolean)
    fun pushAdId(baseAdId: String)
}

interface ImageSaver {
    suspend fun save(base64Image: String, context: Context)
}

interface SdkServices {
    fun viewModelRegistry(): SdkViewModelRegistry?
    fun imageSaver(): ImageSaver?
}

interface SdkController {
    val services: SdkServices?
    val registry: SdkServices?
}

object Storage {
    val controller: SdkController? = null
}

object StorageRegistry {
    val session: SdkController? get() = Storage.controller
}

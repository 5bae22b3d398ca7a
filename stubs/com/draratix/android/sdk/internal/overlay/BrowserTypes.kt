// Part of the DraraTix SDK's stand-in: the SDK's in-app browser contract (its view, events,
// listeners and actions) and image capture, as the first commit's overlay/* files use them and the
// tree does not hold them. Declarations only: the members called.
package overlay

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.presentation.EventPublisher
import lifecycle.LifecycleEventAdapter
import valvabex.BannerPresenterCallback

/** The browser's view, as its presenter drives it. */
interface BannerEvent {
    fun close()
    fun setBackEnabled(enabled: Boolean)
    fun setForwardEnabled(enabled: Boolean)
    fun setTitleText(title: String)
    fun setToolbarVisible(visible: Boolean)
    fun openShareSheet(data: String)
    fun showPermissionRequest(permissions: Array<String>, requestCode: Int)
    fun createCalendarEvent(data: String)
    suspend fun savePhoto(url: String)
    fun notifyBack()
}

/** The view that receives a browser's view model: the browser's view. */
typealias AdViewModelReceiver = BannerEvent

/** What the ad's JS tells the browser. */
sealed class BrowserEvent {
    object Close : BrowserEvent()
    class ToolbarState(val canNavigateBack: Boolean, val canNavigateForward: Boolean, val title: String) : BrowserEvent()
    class Share(val shareData: String) : BrowserEvent()
    class Permissions(val permissions: List<String>, val requestCode: Int) : BrowserEvent()
    class UnknownJsEvent(val eventName: String) : BrowserEvent()
    class CalendarEvent(val eventData: String) : BrowserEvent()
    class SavePhoto(val url: String) : BrowserEvent()
    object BackNotified : BrowserEvent()
    class StateChange(val from: String, val to: String, val url: String) : BrowserEvent()
    object LaunchActivity : BrowserEvent()
    object Finish : BrowserEvent()
    object Dismiss : BrowserEvent()
}

/** The browser's view model. */
interface AdViewModel : LifecycleEventAdapter {
    fun setNavigationListener(listener: NavigationListener?)
    fun onCloseClicked()
    fun onNavigateForwardClicked()
    fun onNavigateBackClicked()
    fun onShareSheetClicked()
    fun onBackPressed()
    fun onPermissionResponse(granted: Boolean, permissionId: Int)
    fun setContext(context: Context?)
    fun initView()
    fun onBrowserReady()
    fun cleanup()
    fun setView(callback: BannerPresenterCallback?)
}

interface NavigationListener {
    fun onOutsideAppPresented()
    fun onNavigationHandled()
    fun onActivityLaunched()
}

interface AdEventListener {
    fun onDraraTixBrowserClosed()
    fun onDraraTixBrowserPresented()
    fun onOutsideAppPresented()
}

/** What the ad's JS may ask of the app around the browser. */
interface BrowserActions {
    fun draraTixBrowserClosed()
    fun showDraraTixBrowser(placementName: String, baseAdId: String)
    fun showPlatformBrowser(url: String)
    fun openOutsideApplication(url: String)
    suspend fun savePhoto(base64Image: String)
    fun openShareSheet(data: String)
    fun createCalendarEvent(data: String)
    fun setOverlayPresented(presented: Boolean)
}

interface ImageCapturing {
    suspend fun processActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?, eventSink: EventPublisher)
    fun showImageChooser(activity: Activity)
}

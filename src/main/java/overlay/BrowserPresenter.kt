/*
 * Runs a browser overlay by turning toolbar clicks into named events sent through the event
 * publisher, and by reacting to BrowserEvent values that the filtered collector delivers to
 * onEvent. Building the presenter starts collection with itself as listener and resets the
 * toolbar. onEvent handles toolbar, share and close events itself and passes the rest to
 * handleOtherEvent. Forward, back, share and back-press clicks set actionInProgress, so repeats
 * are dropped until a ToolbarState or Share event clears it. cleanup stops collection and drops
 * the view, listener and context, so later view calls do nothing.
 */
package overlay

import android.content.Context
import android.content.Intent
import valvabex.BannerPresenterCallback
import kotlinx.coroutines.flow.SharedFlow
import app.draratix.startActivityForUrl as openUrlInExternalApp
import app.presentation.EventPublisher
import com.draratix.android.sdk.overlay.DraraTixBrowserActivity
import com.draratix.android.sdk.utility.DraraTixLog
import jsengine.JsEngine
import kotlin.coroutines.CoroutineContext
import lifecycle.LifecycleEventAdapter
import storage.StorageRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import events.EventListener
import events.FilteredCollector

internal class BrowserPresenter(
    private var view: BannerEvent?,
    private val placementName: String,
    draraTixBrowserFlow: SharedFlow<BrowserEvent>,
    private val baseAdId: String,
    jsEngine: JsEngine,
    private val coroutineScope: CoroutineScope,
    private val eventPublisher: EventPublisher,
    private val lifeCycleHandler: LifecycleEventAdapter,
    private val filteredCollector: FilteredCollector<BrowserEvent>
) :
    AdViewModel,
    CoroutineScope by coroutineScope,
    EventPublisher by eventPublisher,
    LifecycleEventAdapter by lifeCycleHandler,
    FilteredCollector<BrowserEvent> by filteredCollector,
    EventListener<BrowserEvent> {
    init {
        // Kotlin runs init blocks and property initializers in declaration order, so this runs
        // before the fields below are given their starting values.
        startCollecting(this@BrowserPresenter, this@BrowserPresenter.currentUrl)
        initView()
    }

    private var navigationListener: NavigationListener? = null
    /**
     * Shared guard for the four click handlers that set it. Only ToolbarState and Share clear it,
     * so another event kind leaves clicks blocked.
     */
    private var actionInProgress = false
    private var appContext: Context? = null

    override fun setNavigationListener(listener: NavigationListener?) {
        navigationListener = listener
    }

    override fun onCloseClicked() {
        // The publish runs in a launched coroutine, so the view closes without waiting for it.
        launch { publishEvent("onClose") }
        view?.close()
    }

    override fun onNavigateForwardClicked() {
        if(actionInProgress) return
        actionInProgress = true
        launch { publishEvent("onNavigateForwardPressed") }
    }

    override fun onNavigateBackClicked() {
        if(actionInProgress) return
        actionInProgress = true
        launch { publishEvent("onNavigateBackPressed") }
    }

    override fun onShareSheetClicked() {
        if(actionInProgress) return
        actionInProgress = true
        launch { publishEvent("onSharePressed") }
    }

    override fun onBackPressed() {
        if(actionInProgress) return
        actionInProgress = true
        launch { publishEvent("onBackPressed") }
    }

    override fun onPermissionResponse(granted: Boolean, permissionId: Int) {
        DraraTixLog.d("onPermissionResponse - $permissionId")
        // Sends the grant result and its id as a map, so the receiver can match the answer to its
        // permissionId.
        launch {
            eventPublisher.publishEvent(
                "permissionResponse",
                mapOf("granted" to granted, "permissionId" to permissionId)
            )
        }
    }

    override fun setContext(context: Context?) {
        appContext = context
    }

    /**
     * Starts with both arrows disabled and an empty title until the first ToolbarState event fills
     * them in.
     */
    override fun initView() {
        view?.setBackEnabled(false)
        view?.setForwardEnabled(false)
        view?.setTitleText("")
        view?.setToolbarVisible(true)
    }

    override fun onBrowserReady() {
        launch { publishEvent("onBrowserReady") }
    }

    override fun cleanup() {
        stopCollecting()
        // The destroy is launched asynchronously, while the fields below are cleared at once.
        launch { eventPublisher.destroy() }
        view = null
        navigationListener = null
        appContext = null
    }

    override fun onEvent(event: BrowserEvent) {
        when (event) {
            is BrowserEvent.Close -> onCloseClicked()
            is BrowserEvent.ToolbarState -> {
                view?.setBackEnabled(event.canNavigateBack)
                view?.setForwardEnabled(event.canNavigateForward)
                view?.setTitleText(event.title)
                // A toolbar update ends the pending navigation, so clicks are accepted again.
                actionInProgress = false
            }

            is BrowserEvent.Share -> {
                view?.openShareSheet(event.shareData)
                actionInProgress = false
            }

            else -> handleOtherEvent(event)
        }
    }

    private fun handleOtherEvent(event: BrowserEvent) {
        when (event) {
            is BrowserEvent.Permissions -> {
                // If cleanup has already run, the request is dropped and no prompt is shown.
                val currentView = view ?: return
                currentView.showPermissionRequest(
                    event.permissions.toTypedArray(),
                    event.requestCode
                )
            }

            is BrowserEvent.UnknownJsEvent -> {
                launch {
                    DraraTixLog.e("Unknown JS Interface event received: ${event.eventName}")
                }
            }

            is BrowserEvent.CalendarEvent -> {
                view?.createCalendarEvent(event.eventData)
            }

            is BrowserEvent.SavePhoto -> {
                launch { view?.savePhoto(event.url) }
            }

            is BrowserEvent.BackNotified -> {
                view?.notifyBack()
            }

            is BrowserEvent.StateChange -> {
                DraraTixLog.d("""
          PresentationStateChange
            from: ${event.from}
            to: ${event.to}
            url: ${event.url}
        """
                )

                // The steps run in order: record the current URL and ad id, try to open event.url
                // elsewhere, notify the listener, then close and clean up.
                currentUrl?.let { url ->
                    StorageRegistry.session?.registry?.viewModelRegistry()?.push(url, true)
                }

                StorageRegistry.session?.registry?.viewModelRegistry()?.pushAdId(baseAdId)

                appContext?.let {
                    // The listener hears of the outside app only when the helper returns true.
                    // Without a context this is skipped.
                    if (openUrlInExternalApp(it, event.url)) {
                        navigationListener?.onOutsideAppPresented()
                    }
                }

                // onNavigationHandled fires only while a view is still attached.
                view?.let {
                    navigationListener?.onNavigationHandled()
                }

                view?.close()
                // close comes first because cleanup sets view to null.
                cleanup()
            }

            is BrowserEvent.LaunchActivity -> {
                val context = appContext ?: return
                // The activity receives the placement name and base ad id as extras. Android needs
                // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
                val intent = Intent(context, DraraTixBrowserActivity::class.java).apply {
                    putExtra("placementName", placementName)
                    putExtra("baseAdId", baseAdId)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

                try {
                    context.startActivity(intent)
                    // Reached only if startActivity did not throw. On failure the exception is
                    // logged and the listener is not called.
                    navigationListener?.onActivityLaunched()
                } catch (e: Exception) {
                    DraraTixLog.d("Could not launch activity")
                }
            }

            BrowserEvent.Finish -> {
                view?.close()
                cleanup()
            }

            is BrowserEvent.Dismiss -> {
                view?.close()
                cleanup()
            }

            else -> return
        }
    }

    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    override fun setView(callback: BannerPresenterCallback?) {
        // A null callback clears the view. A non-null callback that is not a BannerEvent throws
        // ClassCastException.
        this.view = callback as BannerEvent?
    }
}

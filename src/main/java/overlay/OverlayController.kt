/*
 * Sends browser, share, calendar, photo-save and external-app requests to Android through an
 * optional context, and reports each outside presentation to an optional listener. When
 * preventDuplicatePresentation is true, the overlayPresented flag makes showDraraTixBrowser and
 * showPlatformBrowser return early while a presentation is marked active. The flag is set when the
 * ad view model reports it is presented, or after a custom tab launches. It is cleared by the view
 * model's close callback or by setOverlayPresented. Every action does nothing while context is
 * null.
 */
package overlay

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import calendar.CalendarEventController
import com.draratix.android.sdk.utility.DraraTixLog
import storage.Storage
import app.draratix.startActivityForUrl as openUrlInExternalApp

class OverlayController(
    private var context: Context? = null,
    private val calendarEventController: CalendarEventController = CalendarEventController(),
    private val preventDuplicatePresentation: Boolean = false
) : BrowserActions {

    interface OverlayEventListener {
        fun onDraraTixBrowserPresented()
        fun onDraraTixBrowserClosed()
        fun onOutsideAppPresented()
    }

    var listener: OverlayEventListener? = null
    // Blocks a second presentation while set, when preventDuplicatePresentation is enabled
    private var overlayPresented = false

    override fun draraTixBrowserClosed() {
        listener?.onDraraTixBrowserClosed()
    }

    /**
     * Stops without presenting when the view model registry is null or the view model has no url.
     * Otherwise it presents, attaches the listener, loads the ad with that url, and then shows it,
     * in that order.
     */
    override fun showDraraTixBrowser(placementName: String, baseAdId: String) {
        context?.let {
            val viewModelRegistry = Storage.controller?.services?.viewModelRegistry()
            if (viewModelRegistry != null) {
                if (preventDuplicatePresentation && overlayPresented) {
                    DraraTixLog.d("DraraTix Overlay already presented.")
                    return
                }

                val adViewModel = viewModelRegistry.createAdViewModel(
                    adLifecycleEventListener = null,
                    placementName = placementName,
                    baseAdId = baseAdId
                )
                // Returning here skips present, the listener and loadAd, so overlayPresented keeps
                // its earlier value.
                val url = adViewModel.url() ?: return
                adViewModel.present(it)
                // The flag changes only through these callbacks, so a second call is blocked only
                // after the view model reports that it was presented, not as soon as present() is
                // called.
                adViewModel.setListener(object : AdEventListener {
                    override fun onDraraTixBrowserClosed() {
                        this@OverlayController.listener?.onDraraTixBrowserClosed()
                        overlayPresented = false
                    }

                    override fun onDraraTixBrowserPresented() {
                        this@OverlayController.listener?.onDraraTixBrowserPresented()
                        overlayPresented = true
                    }

                    override fun onOutsideAppPresented() {
                        this@OverlayController.listener?.onOutsideAppPresented()
                    }
                })

                viewModelRegistry.loadAd(it, placementName, url)
                adViewModel.show()
            }
        }
    }

    /**
     * Shows the url in a Chrome Custom Tab.
     *
     * @param url the url
     */
    override fun showPlatformBrowser(url: String) {
        context?.let { context ->
            if (preventDuplicatePresentation && overlayPresented) {
                DraraTixLog.d("DraraTix Overlay already presented.")
                return
            }

            val customTabIntent = CustomTabsIntent.Builder().build()

            try {
                // An Application context has no activity task, so starting an activity from it
                // needs FLAG_ACTIVITY_NEW_TASK. An Activity context launches into its own task.
                if (context is Application) {
                    customTabIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

                customTabIntent.launchUrl(context, Uri.parse(url))
                this.listener?.onOutsideAppPresented()
                // Reached only if launchUrl does not throw. On either caught exception, the
                // listener is not called and the flag is unchanged.
                overlayPresented = true
            } catch (e: ActivityNotFoundException) {
                DraraTixLog.d("Could not find custom tab activity: ${e.localizedMessage}")
            } catch (e: Exception) {
                DraraTixLog.d("Could not launch custom tab: ${e.localizedMessage}")
            }
        }
    }

    override fun openOutsideApplication(url: String) {
        context?.let {
            // The listener is told only when the helper reports that it opened the url.
            if (openUrlInExternalApp(it, url)) {
                this.listener?.onOutsideAppPresented()
            }
        }
    }

    override suspend fun savePhoto(base64Image: String) {
        // The save is skipped without any error when the controller, its services or the image
        // saver is null.
        context?.let {
            Storage.controller
                ?.services
                ?.imageSaver()
                ?.save(base64Image, it)
        }
    }

    override fun openShareSheet(data: String) {
        context?.let {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, data)
                type = "text/plain"
            }

            // A null title leaves the chooser with its default heading.
            val chooserIntent = Intent.createChooser(sendIntent, null)
            if (it is Application) {
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            it.startActivity(chooserIntent)
            this.listener?.onOutsideAppPresented()
        }
    }

    override fun createCalendarEvent(data: String) {
        context?.let {
            // The listener is told only when createEvent returns true.
            if (calendarEventController.createEvent(data, it)) {
                this.listener?.onOutsideAppPresented()
            }
        }
    }

    override fun setOverlayPresented(presented: Boolean) {
        overlayPresented = presented
    }
}

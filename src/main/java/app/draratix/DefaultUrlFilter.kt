/*
 * Answers web view navigation questions by publishing named events through the delegated
 * EventPublisher and turning the string reply into a NavigationResult. The two navigation checks
 * wait for the reply, while window open attempts are fire-and-forget coroutines on the supplied
 * scope.
 */
package app.draratix

import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.presentation.EventPublisher

class DefaultUrlFilter(
    private val eventPublisher: EventPublisher,
    private val scope: CoroutineScope
) : UrlFilter, CoroutineScope by scope, EventPublisher by eventPublisher {
    override fun shouldRedirect(url: String, mimeType: String): NavigationResult {
        // The cast assumes the subscriber replies with a String; any other reply throws
        // ClassCastException here.
        val navResult = publishEvent(
            "shouldRedirectURL",
            mapOf("url" to url, "mimeType" to mimeType)
        ) as String
        val result = parseNavigationResult(navResult)
        DraraTixLog.d("shouldRedirectURL returned with ${result.value}")
        return result
    }

    override fun onWindowOpenAttempt(url: String) {
        // Launched so the caller returns at once; the value from publishEventForResult is
        // discarded.
        launch {
            eventPublisher.publishEventForResult(
                "windowOpenAttempt",
                mapOf("url" to url)
            )
        }
    }

    override fun onUrlNavigationAttempt(url: String, isMainFrame: Boolean): NavigationResult {
        val navResult = publishEvent(
            "urlNavigationAttempt",
            mapOf(
                "url" to url,
                "isMainFrame" to isMainFrame
            )
        ) as String
        val result = parseNavigationResult(navResult)
        DraraTixLog.d("urlNavigationAttempt returned with ${result.value}")
        return result
    }
}

/*
 * Shows a URL from the launch intent in a full-screen WebView that a subclass supplies through
 * start. The page can close the activity by sending "mailsent" through the bridge, and downloads
 * open in another app. Back first walks the web history, and system UI hiding follows the intent
 * flag.
 */
package app.webmail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.DownloadListener
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import app.util2.hideNavigationOnFocus
import app.util2.hideSystemUi

abstract class WebViewActivity : AppCompatActivity() {

    private var webView: WebView? = null

    private var shouldHideSystemUi: Boolean = true

    companion object {

        private const val EXTRA_URL = "http_url"

        private const val EXTRA_HIDE_SYSTEM_UI = "should_hide_system_ui"

        /**
         * Launches the given subclass with the URL and the hide flag as extras, which onCreate and
         * createWebView read back.
         */
        fun start(
            context: Context,
            url: String,
            sendEmailActivityClass: Class<out WebViewActivity>,
            shouldHideSystemUi: Boolean,
        ) =
            context.startActivity(
                Intent(context, sendEmailActivityClass)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_HIDE_SYSTEM_UI, shouldHideSystemUi)
            )
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    fun createWebView(): WebView {
        // Throws IllegalStateException when the URL extra is missing, so the activity cannot open
        // without one.
        val url = intent.getStringExtra(EXTRA_URL)
            ?: error("provide contact with support url")
        // When the page reports "mailsent", the activity closes.
        val webInterface = EmailSentBridge {
            finish()
        }
        return WebView(this).apply {
            settings.apply {
                javaScriptEnabled = true
                allowFileAccess = true
            }
            // Page scripts reach the bridge as the global object named Android.
            addJavascriptInterface(webInterface, "Android")
            // With a WebViewClient set, links load inside this WebView instead of being handed to
            // a browser.
            setWebViewClient(WebViewClient())
            setDownloadListener(object : DownloadListener {
                override fun onDownloadStart(
                    downloadUrl: String?,
                    userAgent: String?,
                    contentDisposition: String?,
                    mimetype: String?,
                    contentLength: Long,
                ) {
                    // Each download is handed to whichever app handles ACTION_VIEW for the URL,
                    // rather than being saved by the WebView.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
                }
            })
            loadUrl(url)
        }.also {
            // Kept so onKeyDown can walk the page history.
            webView = it
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to hiding when the extra is absent.
        shouldHideSystemUi = intent.getBooleanExtra(EXTRA_HIDE_SYSTEM_UI, true)
        if (shouldHideSystemUi) {
            hideSystemUi()
        }
        setContentView(createWebView())
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // While the WebView has history, Back goes to the previous page. Otherwise the default
        // handling runs.
        webView?.let { webView ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Hides the navigation again when focus changes, using the same flag read in onCreate.
        if (shouldHideSystemUi) {
            hideNavigationOnFocus(hasFocus)
        }
    }
}

/*
 * Shows an HTML promo banner in a WebView and closes it through the base activity's finish
 * actions. onCreate checks the intent for a campaign id, URL and timeout, then sets the layout and
 * configures the WebView. It then waits on dependenciesSubject for a repository to fetch the HTML,
 * while a delayed runnable ends the promo with the secondary action unless the HTML arrives first.
 * After each page load the locale is sent into the page's script, and the page reports clicks back
 * through JsBridge. onDestroy drops the subscription and any pending timeout.
 */
package com.dradario.custompromos.promos.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import app.banner.HtmlBannerSource
import core.R
import android.widget.ProgressBar
import promo.activity.OrientedPromoActivity
import promo2.StrategyRegistry
import app.ui.util2.enableImmersiveMode
import app.ui.util2.locale
import app.ui.util2.hasAllExtras
import app.ui.util2.isChineseTradition as isChineseTraditional
import io.reactivex.disposables.Disposable
import kotlin.text.Charsets
import java.util.concurrent.TimeUnit

internal class HtmlActivity : OrientedPromoActivity() {

    private var subscription: Disposable? = null
    private val timeoutHandler = Handler(Looper.getMainLooper())
    /**
     * Both views are looked up on every access, so they can only be used after setContentView in
     * onCreate.
     */
    private val progressBar: ProgressBar get() = findViewById(R.id.progressBar)
    private val webView: WebView get() = findViewById(R.id.webView)

    private fun hasRequiredExtras(): Boolean {
        return intent.hasAllExtras(
            arrayOf(KEY_CAMPAIGN_ID,
            EXTRA_HTML_URL,
            KEY_TIMEOUT_SECONDS)
        ) { paramKey -> TAG + "Can't find parameter with key '$paramKey' in intent. Closing promo." }
    }

    /**
     * Looks up the strategy for this campaign; the promo finishes with the primary action only
     * when the strategy invokes the callback it is given.
     */
    private fun subscribeToClose() {
        val strategy = StrategyRegistry.getStrategy(campaignId)
        strategy.perform(this) {
            finishWithPrimaryAction()
        }
    }

    private fun loadHtmlWithTimeout() {
        // Closes the promo if the HTML is not loaded in time
        val timeoutCallback = Runnable {
            finishWithSecondaryAction()
        }

        val urlString = intent.getStringExtra(EXTRA_HTML_URL)!!
        // The default of 0 is only a fallback, since onCreate reaches this method only after
        // hasRequiredExtras has passed.
        val timeOutSeconds = intent.getIntExtra(KEY_TIMEOUT_SECONDS, 0)

        subscription = dependenciesSubject.subscribe { deps ->
            val repository = deps.repository
            repository.loadWithCallbacks(urlString, object : HtmlBannerSource.HtmlLoadCallbacks {
                override fun onHtmlLoaded(htmlSourceString: String) {
                    // Cancels the pending timeout so the promo stays open once the HTML has
                    // arrived, then hides the spinner.
                    timeoutHandler.removeCallbacks(timeoutCallback)
                    progressBar.visibility = View.GONE
                    val charset = Charsets.UTF_8.name()
                    // The base URL is null, and UTF-8 is named in both the MIME type and the
                    // encoding argument so the source string is decoded with that charset.
                    webView.loadDataWithBaseURL(null, htmlSourceString, "text/html; charset=$charset", charset, null)
                }

                override fun onError(e: Throwable) {
                    finishWithSecondaryAction()
                }
            })
        }
        // For example, 5 seconds becomes 5000 ms. The countdown starts here rather than when
        // dependencies arrive, so any wait on dependenciesSubject counts toward the timeout.
        val timeOutMillis = TimeUnit.SECONDS.toMillis(timeOutSeconds.toLong())
        timeoutHandler.postDelayed(timeoutCallback, timeOutMillis)
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun setupWebView() {
        webView.apply {
            // Consuming long clicks and disabling haptic feedback stops the long-press selection
            // and its vibration on the banner.
            setOnLongClickListener { true }
            isHapticFeedbackEnabled = false
            settings.javaScriptEnabled = true
            // Exposes JsBridge to the page's script as the global object named Android.
            addJavascriptInterface(JsBridge(), "Android")
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(
                    view: WebView,
                    url: String
                ) {
                    super.onPageFinished(view, url)
                    // The locale is sent after every finished page, so pages reached by navigating
                    // inside the WebView also receive it.
                    injectLocalization(view)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When an extra is missing, the layout is never set, so nothing on that path may touch the
        // view getters.
        if (hasRequiredExtras()) {
            setContentView(R.layout.activity_html)
            setupWebView()
            loadHtmlWithTimeout()
        } else {
            finishWithSecondaryAction()
        }
    }

    override fun onDestroy() {
        subscription?.dispose()
        // Passing null clears every pending callback, so the timeout cannot finish the activity
        // after it is destroyed.
        timeoutHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Back first walks the WebView history. Only when there is no history does it
                // cancel the promo, and the key then also reaches the default handling below.
                if (webView.canGoBack()) {
                    webView.goBack()
                    return true
                }
                finishCancelled()
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            enableImmersiveMode()
        }
    }

    private fun getLocaleLanguage(): String {
        val currentLocale = locale
        // Traditional Chinese gets the tag zh_Hant. Any other locale sends only its language code,
        // such as fr for a French locale.
        return if (currentLocale.isChineseTraditional) {
            "zh_Hant"
        } else {
            currentLocale.language
        }
    }

    /**
     * Read from the intent on each access, with non-null asserted; onCreate has already checked
     * that the key is present.
     */
    private val campaignId: String
        get() = intent.getStringExtra(KEY_CAMPAIGN_ID)!!

    private fun injectLocalization(webView: WebView) {
        // With an English locale this builds window._banner.setLocalization('en'), and the
        // script's result is ignored.
        val javascript = "window._banner.setLocalization" +
                "('${getLocaleLanguage()}')"
        webView.evaluateJavascript(javascript, null)
    }

    // Receives clicks from the banner's page
    inner class JsBridge {

        @Suppress("unused")
        @JavascriptInterface
        fun clickHandler(source: String) {
            // Any source string other than these two is ignored.
            when (source) {
                "close" -> finishCancelled()
                "action" -> subscribeToClose()
            }
        }
    }

    companion object {
        private val TAG = HtmlActivity::class.java.simpleName

        private const val KEY_CAMPAIGN_ID = "campaignId"
        private const val EXTRA_HTML_URL = "htmlUrl"
        private const val KEY_TIMEOUT_SECONDS = "timeoutSeconds"
    }
}

/*
 * Shows a web page full screen with a title and a close button, built from an intent made by
 * createIntent. onCreate hides the system UI, applies the consent screen orientation, and enables
 * JavaScript, cookies and pinch zoom. It then loads the URL from the intent. Back navigates the
 * page history before closing the activity.
 */
package com.dradario.gdpr.android

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import app.consent2.ScreenOrientation
import app.consent2.putConsentScreenOrientation
import app.consent2.setConsentScreenOrientation
import gdpr.GdprLayoutIds
import gdpr.GdprViewIds
import gdpr.hideUi as hideSystemUi

internal class WebActivity : AppCompatActivity(GdprLayoutIds.al_gdpr_activity_web) {

    override fun onBackPressed() {
        findViewById<WebView>(GdprViewIds.wv_content).run {
            if (canGoBack()) {
                goBack()
            } else {
                // Uses the activity's own back handling, which closes the screen once the page has
                // no history left.
                super.onBackPressed()
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.hideSystemUi()
        // Hides the system bars again whenever their visibility changes, so they never stay shown.
        window?.decorView?.setOnSystemUiVisibilityChangeListener { window?.hideSystemUi() }
        setConsentScreenOrientation()

        findViewById<ImageView>(GdprViewIds.btn_webview_close)?.setOnClickListener {
            finish()
        }
        val url = intent.extras?.getString(EXTRA_URL)

        // A missing title leaves the text empty rather than null.
        findViewById<TextView>(GdprViewIds.tv_webview_title)?.text =
                intent.extras?.getString(EXTRA_TITLE) ?: ""

        findViewById<WebView>(GdprViewIds.wv_content).let {
            it.settings.javaScriptEnabled = true
            it.settings.builtInZoomControls = true
            // Pinch zoom stays enabled, but the on-screen zoom buttons are not shown.
            it.settings.displayZoomControls = false
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // URLs to another app.
            it.webViewClient = WebViewClient()
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            // Third-party cookies are accepted for this WebView only, on top of the global cookie
            // setting.
            cookieManager.setAcceptThirdPartyCookies(it, true)

            // The URL is loaded only while the WebView has no back history.
            if (!it.canGoBack()) {
                it.loadUrl(url)
            }
        }
    }

    companion object {

        fun createIntent(
            activity: FragmentActivity,
            title: String,
            url: String,
            screenOrientation: ScreenOrientation
        ): Intent {
            // Stores the URL and title under the same keys that onCreate reads, and attaches the
            // orientation through putConsentScreenOrientation.
            return Intent(activity, WebActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
                .putConsentScreenOrientation(screenOrientation)
        }

        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"
    }
}

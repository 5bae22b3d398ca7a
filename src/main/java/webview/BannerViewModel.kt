package webview

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView

/**
 * The web view an HTML/MRAID ad runs in, with JavaScript and DOM storage on.
 */
@SuppressLint("SetJavaScriptEnabled")
open class BannerViewModel(context: Context) : WebView(context) {
    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }
}

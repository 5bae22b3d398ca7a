/*
 * Exposes a method that page JavaScript can call; it runs the callback only when the body equals
 * "mailsent".
 */
package app.webmail

import android.webkit.JavascriptInterface

class EmailSentBridge(private val onEmailSent: () -> Unit) {

    @JavascriptInterface
    fun clickHandler(body: String) {
        if (body == "mailsent") {
            onEmailSent.invoke()
        }
    }
}

/*
 * A span that calls the given lambda when the text is tapped.
 */
package gdpr

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ClickableLinkSpan(
    private val withUnderline: Boolean,
    private val onClick: () -> Unit
) : ClickableSpan() {
    override fun onClick(view: View) = onClick.invoke()

    /**
     * It never calls super and only sets the underline flag, so link color has to come from
     * another span.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = withUnderline
    }
}

/*
 * Adds spans to TextView text: styleText applies character styles to the first match of a
 * substring, and setClickableHtml parses HTML and swaps each link for a clickable span that calls
 * a single listener.
 */
package app.ui.util

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat

fun TextView.styleText(text: CharSequence, textForStyling: String, vararg styles: CharacterStyle) {
    val spannableString = SpannableString(text)
    val startIndex = text.indexOf(textForStyling)

    if (startIndex >= 0) {
        // Holds the match length, so the span runs from startIndex to startIndex + length; e.g.
        // "world" in "Hello world" spans 6 to 11. With no match, the text is set unstyled.
        val endIndex = textForStyling.length

        styles.forEach { style ->
            spannableString.setSpan(style, startIndex, startIndex + endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }

    setText(spannableString)
}

fun TextView.setClickableHtml(value: String, onClickListener: () -> Unit) {
    val htmlText = HtmlCompat.fromHtml(value, HtmlCompat.FROM_HTML_MODE_LEGACY)
    val spanBuilder = SpannableStringBuilder(htmlText)

    val urlSpans = spanBuilder.getSpans(0, htmlText.count(), URLSpan::class.java)
    urlSpans.forEach {
        spanBuilder.replaceUrlSpan(it, onClickListener)
    }

    text = spanBuilder
    // Without LinkMovementMethod the clickable spans receive no clicks.
    movementMethod = LinkMovementMethod.getInstance()
}

private fun SpannableStringBuilder.replaceUrlSpan(span: URLSpan, onClickListener: () -> Unit) {
    val spanStart = getSpanStart(span)
    val spanEnd = getSpanEnd(span)
    val spanFlags = getSpanFlags(span)

    val clickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) = onClickListener()
    }

    setSpan(clickableSpan, spanStart, spanEnd, spanFlags)
    // Removing the URLSpan keeps the link from opening its own URL, so a click only runs the
    // listener.
    removeSpan(span)
}

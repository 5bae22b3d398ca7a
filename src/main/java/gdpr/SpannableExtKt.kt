/*
 * Turns the first occurrence of clickableText into a tappable link styled from the theme. The
 * attributes al_gdpr_linkUnderline and al_gdpr_linkColor decide underline and color. Two spans
 * cover the same range: ClickableLinkSpan for the tap and the underline, and ForegroundColorSpan
 * for the color. It returns the same Spannable so calls can chain.
 */
package gdpr

import android.content.Context
import android.text.Spannable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import androidx.core.content.ContextCompat

fun Spannable.addClickableSpan(
    context: Context,
    clickableText: String,
    clickAction: () -> Unit
): Spannable {
    // Only the first match is linked. If the text is absent, indexOf gives -1 and both spans get a
    // negative start.
    val startInd = indexOf(clickableText)
    val attribute = TypedValue()
    val attributeColor = TypedValue()
    context.theme.resolveAttribute(AttrIds.al_gdpr_linkUnderline, attribute, true)
    context.theme.resolveAttribute(AttrIds.al_gdpr_linkColor, attributeColor, true)
    // resourceId is used, so the color attribute must reference a color resource, not hold a
    // literal color value.
    val linkColor = attributeColor.resourceId
    // A boolean attribute set to true resolves to -1
    val underlined = attribute.data == -1

    setSpan(
        ClickableLinkSpan(withUnderline = underlined) { clickAction.invoke() },
        startInd,
        startInd + clickableText.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    setSpan(
        ForegroundColorSpan(ContextCompat.getColor(context, linkColor)),
        startInd,
        startInd + clickableText.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    return this
}

/*
 * Shows one consent settings row for either advertising or analytics, filling the layout inflated
 * in init when bind is called. bind sets the switch state, a title chosen by type, one clickable
 * link line per privacy item and a view id chosen by type. The switch is held disabled for 200 ms
 * after binding. Toggling it passes the new value to onChecked and stores it in checked, which
 * only bind and the switch listener write.
 */
package consent.settings

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.consent2.ConsentController
import com.google.android.material.switchmaterial.SwitchMaterial
import gdpr.GdprLayoutIds
import gdpr.GdprStringIds
import gdpr.GdprViewIds
import gdpr.addClickableSpan
import gdpr.consent.PrivacyItem

class SettingsItemView constructor(
    cont: Context, attrs: AttributeSet? = null, defaultStyle: Int = 0
) : LinearLayout(cont, attrs, defaultStyle) {
    enum class ItemType { ADVERTISING, ANALYTICS }

    /**
     * Callback for user toggles; stays silent when null.
     */
    internal var onChecked: ((Boolean) -> Unit)? = null

    internal var checked = true
        private set

    private var type: ItemType = ItemType.ADVERTISING

    init {
        // Must run before bind, whose findViewById calls expect this layout's children.
        View.inflate(cont, GdprLayoutIds.al_gdpr_item_settings, this)
    }

    fun bind(type: ItemType, links: List<PrivacyItem>, isChecked: Boolean) {
        context?.let { context ->
            this.type = type
            checked = isChecked

            val switch = findViewById<SwitchMaterial>(GdprViewIds.sw_settings_item)
            // The state is set before the new listener below is attached.
            switch.isEnabled = false
            switch.isChecked = isChecked

            // The switch stays disabled for 200 ms and is then re-enabled with the bound checked state.
            switch.postDelayed({
                switch?.isEnabled = true
                switch?.isChecked = isChecked
            }, 200)

            // onChecked runs before checked is updated, so reading checked inside the callback
            // still gives the previous value.
            switch.setOnCheckedChangeListener { _, checked ->
                onChecked?.invoke(checked)
                this.checked = checked
            }

            val title = when (type) {
                ItemType.ADVERTISING -> context.getString(GdprStringIds.analytics_settings_advertising)
                ItemType.ANALYTICS -> context.getString(GdprStringIds.analytics_settings_support)
            }
            findViewById<TextView>(GdprViewIds.tv_settings_item_title).text = title

            val linkSpannable = SpannableStringBuilder()
            // Each privacy item becomes its own line whose tap opens that item's url; an empty
            // list leaves the text empty.
            links.forEach {
                val span = SpannableString(it.title)
                linkSpannable.appendLine(span.addClickableSpan(context, it.title) { ConsentController.openWebPage(it.url) })
            }

            findViewById<TextView>(GdprViewIds.tv_settings_item_links).apply {
                // Without this movement method the clickable spans would not react to taps.
                movementMethod = LinkMovementMethod.getInstance()
                text = linkSpannable
            }

            // Gives the two row types distinct ids, so both rows can sit in one layout and be
            // found apart.
            id = when (type) {
                ItemType.ADVERTISING -> GdprViewIds.al_gdpr_si_advertising
                ItemType.ANALYTICS -> GdprViewIds.al_gdpr_si_analytics
            }
        }
    }
}

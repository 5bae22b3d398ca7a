/*
 * Binds an already-inflated rate-us layout. On construction it logs a view event with the source,
 * styles the container and the rate button, and then attaches click handlers. Tapping close logs a
 * close event and runs onClose. Tapping rate logs a like event, runs onRate and then calls openUrl
 * with marketUrl, passing a second lambda that opens the store details page built from the app's
 * own package name. Analytics comes from the RateUsComponent passed in, and the view keeps it in a
 * public field.
 */
package app.rateus

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import app.rateus.di.RateUsComponent
import app.ui.util.createRoundedDrawable
import app.ui.util.getColorCompat
import app.ui.util.getThemeColorStateList
import app.ui.util.openUrl
import config.R

class RateUsView(
    root: View,
    component: RateUsComponent,
    marketUrl: String,
    source: String,
    onClose: () -> Unit,
    onRate: () -> Unit
) {
    val analytics: RateUsAnalytics
    /**
     * Analytics is assigned first because trackView and both click listeners read it.
     */
    init {
        analytics = component.analytics
        analytics.trackView(source)
        styleView(root)
        bindClickListeners(root, marketUrl, onClose, onRate)
    }

    private fun bindClickListeners(
        root: View,
        marketUrl: String,
        onClose: () -> Unit,
        onRate: () -> Unit
    ) {
        val c = root.context
        val closeButton = root.findViewById<ImageView>(R.id.iv_close)
        val rateButton = root.findViewById<Button>(R.id.btn_rate)

        closeButton.setOnClickListener {
            trackClose()
            onClose.invoke()
        }

        // The callback runs before the URL is opened, so it fires even if opening the URL does not
        // succeed.
        rateButton.setOnClickListener {
            analytics.trackLike()
            onRate.invoke()
            // The second lambda builds a store URL from the context's package name, for example
            // id=com.example.app, and it is openUrl that decides when to run it.
            c.openUrl(
                marketUrl,
                { c.openUrl("https://play.google.com/store/apps/details?id=${c.packageName}") }
            )
        }
    }

    private fun styleView(root: View) {
        val c = root.context
        val colorStateList = c.getThemeColorStateList(R.attr.colorSecondary)
        // This holds a dimension resource id, not a pixel size, and the id itself is what
        // createRoundedDrawable receives.
        val backgroundRadius = R.dimen.rate_us_container_corner_size

        val containerView = root.findViewById<ViewGroup>(R.id.container_rate_us_dialog)
        containerView.background =  c.createRoundedDrawable(colorStateList, backgroundRadius)

        val btnRate = root.findViewById<Button>(R.id.btn_rate)
        // The outline shadow color setters exist only from API 28 (Android P), so older devices
        // keep the default button shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            btnRate.outlineAmbientShadowColor = c.getColorCompat(R.color.burnt_sienna)
            btnRate.outlineSpotShadowColor = c.getColorCompat(R.color.burnt_sienna)
        }
    }

    private fun trackClose() {
        analytics.trackClose()
    }
}

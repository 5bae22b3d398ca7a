/*
 * Shows an HTML promo by starting the HTML activity with the campaign id and the configured screen
 * orientation, mapped against the current activity.
 */
package promo3

import android.app.Activity
import app.config.ScreenOrientation
import app.promo.model.HtmlPromo
import app.ui.util2.mapOrientation
import promo.activity.startHtmlActivity

class OrientedPromo(
        config: HtmlPromo,
        private val orientation: ScreenOrientation,
        relatedCampaignId: String
) : BasePromo<HtmlPromo>(config, relatedCampaignId) {

    override val type = 91

    override fun show(activity: Activity) {
        activity.startHtmlActivity(config, activity.mapOrientation(orientation), relatedCampaignId)
    }

    companion object
}

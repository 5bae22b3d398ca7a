package promo3

import android.app.Activity
import app.config.ScreenOrientation
import app.promo.model.BannerPromo
import app.ui.util2.mapOrientation
import promo.activity.startBannerActivity

/**
 * The image-banner promo: shown full screen in the banner activity, in the configured orientation.
 */
class AlertPromo(
        config: BannerPromo,
        private val orientation: ScreenOrientation,
        relatedCampaignId: String
) : BasePromo<BannerPromo>(config, relatedCampaignId) {

    override val type = 90

    override fun show(activity: Activity) {
        activity.startBannerActivity(config, activity.mapOrientation(orientation), relatedCampaignId)
    }
}

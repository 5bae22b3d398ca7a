/*
 * Opens BannerActivity for a result with request code 90, passing campaign id, image URL, load
 * timeout and orientation as intent extras.
 */
package promo.activity

import android.app.Activity
import android.content.Intent
import app.promo.model.BannerPromo
import com.dradario.custompromos.promos.activities.BannerActivity

fun Activity.startBannerActivity(config: BannerPromo, orientation: Int, relatedCampaignId: String) {
    val intent = Intent(this, BannerActivity::class.java)
    intent.putExtra("campaignId", relatedCampaignId)
    intent.putExtra("imageUrl", config.url)

    intent.putExtra("timeoutSeconds", config.getLoadTimeoutSeconds())
    // Uses the "orientation" key that OrientedPromoActivity reads back.
    intent.putExtra("orientation", orientation)

    startActivityForResult(intent, 90)
}

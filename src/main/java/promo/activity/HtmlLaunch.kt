/*
 * Opens HtmlActivity for a result with request code 91, passing campaign id, HTML URL, load
 * timeout and orientation as intent extras.
 */
package promo.activity

import android.app.Activity
import android.content.Intent
import app.promo.model.HtmlPromo
import com.dradario.custompromos.promos.activities.HtmlActivity

fun Activity.startHtmlActivity(config: HtmlPromo, orientation: Int, relatedCampaignId: String) {
    val intent = Intent(this, HtmlActivity::class.java)
    intent.putExtra("campaignId", relatedCampaignId)
    intent.putExtra("htmlUrl", config.url)
    intent.putExtra("timeoutSeconds", config.getLoadTimeoutSeconds())
    intent.putExtra("orientation", orientation)
    // Code 91 differs from the banner launch's 90, so the caller can tell the two results apart.
    startActivityForResult(intent, 91)
}

/*
 * Pairs campaign data with a custom type string and a parameter map.
 */
package ads.campaign

import app.campaigns.CampaignData
import app.campaigns.DataHolder

data class CustomCampaign(
    override val data: CampaignData,
    val customType: String,
    val customParams: Map<String, Any?>
) : DataHolder

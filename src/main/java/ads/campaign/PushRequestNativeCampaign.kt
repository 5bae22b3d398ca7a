/*
 * Wraps campaign data alone, exposing it through the data holder contract.
 */
package ads.campaign

import app.campaigns.CampaignData
import app.campaigns.DataHolder

data class PushRequestNativeCampaign(
    override val data: CampaignData
) : DataHolder

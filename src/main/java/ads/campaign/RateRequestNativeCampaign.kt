/*
 * Wraps campaign data alone, with no template, timeout or URL.
 */
package ads.campaign

import app.campaigns.CampaignData
import app.campaigns.DataHolder

data class RateRequestNativeCampaign(override val data: CampaignData) : DataHolder {

}

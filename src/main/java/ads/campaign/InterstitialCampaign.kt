/*
 * Carries campaign data with a load timeout in seconds and an optional pre-cache step.
 */
package ads.campaign

import app.campaigns.CampaignData
import app.campaigns.LoadTimeoutConfig

data class InterstitialCampaign(
    override val data: CampaignData,
    override val loadTimeoutSeconds: Int,
    val preCacheStep: Int?,
) : LoadTimeoutConfig

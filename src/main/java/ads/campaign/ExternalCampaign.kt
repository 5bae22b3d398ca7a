/*
 * Carries campaign data, a promo template exposed as its settings, a load timeout in seconds, an
 * optional pre-cache step and a URL.
 */
package ads.campaign

import app.campaigns.CampaignData
import app.campaigns.LoadTimeoutConfig
import app.campaigns.SettingsHolder
import app.promo9.PromoTemplate

data class ExternalCampaign(
    override val data: CampaignData,
    val promoTemplate: PromoTemplate,
    override val loadTimeoutSeconds: Int,
    val preCacheStep: Int?,
    val url: String
) : SettingsHolder, LoadTimeoutConfig { override val settings get() = promoTemplate }

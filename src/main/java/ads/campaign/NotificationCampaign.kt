/*
 * Carries campaign data, a promo template exposed as its settings, a load timeout in seconds and
 * an optional pre-cache step.
 */
package ads.campaign

import app.campaigns.CampaignData
import app.campaigns.LoadTimeoutConfig
import app.campaigns.SettingsHolder
import app.promo9.PromoTemplate

data class NotificationCampaign(
    override val data: CampaignData,
    val promoTemplate: PromoTemplate,
    override val loadTimeoutSeconds: Int,
    val preCacheStep: Int?,
) : SettingsHolder, LoadTimeoutConfig { override val settings get() = promoTemplate }

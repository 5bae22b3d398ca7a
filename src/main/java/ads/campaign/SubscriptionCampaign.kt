/*
 * Same shape as the custom rate-request campaign without a rate URL; settings reads straight
 * through to promoTemplate.
 */
package ads.campaign

import app.campaigns.CampaignData
import app.campaigns.LoadTimeoutConfig
import app.campaigns.SettingsHolder
import app.promo9.PromoTemplate

data class SubscriptionCampaign(
	override val data: CampaignData,
	val promoTemplate: PromoTemplate,
	override val loadTimeoutSeconds: Int,
	val preCacheStep: Int?,
) : SettingsHolder, LoadTimeoutConfig { override val settings get() = promoTemplate }

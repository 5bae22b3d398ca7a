/*
 * Immutable settings for a rate-request campaign with a rate URL; settings reads promoTemplate on
 * each access rather than storing a copy.
 */
package ads.campaign

import app.campaigns.CampaignData
import app.campaigns.LoadTimeoutConfig
import app.campaigns.SettingsHolder
import app.promo9.PromoTemplate

data class RateRequestCustomCampaign(
	override val data: CampaignData,
	val promoTemplate: PromoTemplate,
	override val loadTimeoutSeconds: Int,
	val preCacheStep: Int?,
	val rateUrl: String,
) : SettingsHolder, LoadTimeoutConfig { override val settings get() = promoTemplate }

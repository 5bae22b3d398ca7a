/*
 * Base class for every promo kind: it takes a PromoType and a PromoConfigData and implements the
 * common Promo members from them. Name, cardinality and target users are read from the campaign
 * once, during construction, and those values are returned from then on. The campaign property
 * itself reads through to the config on every access. Tracking params are also built during
 * construction, following declaration order, once campaign is reachable.
 */
package app.promo.model

import android.net.UrlQuerySanitizer

import com.dradario.custompromos.promos.promo.PromoType

import ads.campaign.LanviTecCampaign
import app.campaigns.DataHolder
import app.promo5.PromoHandler
import promos.triggers.PlacementTrigger

internal abstract class AbstractPromo(
    private val promoType: PromoType,
    private val promoConfigData: PromoConfigData
) : Promo {

    val campaign: DataHolder
        get() = promoConfigData.campaign
    private val name = campaign.data.name
    private val promoHandlers: List<PlacementTrigger> = promoConfigData.promoHandlers
    private val promoLimitHandlers: List<PromoHandler> = promoConfigData.promoLimitHandlers
    private val cardinality = campaign.data.cardinality
    private val settings = campaign.data.targetUsers
    /**
     * This runs during construction. The map always holds campaign_slug, and holds recipient_app
     * only for a LanviTecCampaign whose URL carries an id parameter.
     */
    private val trackingParams = buildTrackingParams(campaign)

    override val title get() = name

    override val actions: List<PlacementTrigger> get() = promoHandlers

    override val items: List<PromoHandler> get() = promoLimitHandlers

    override val priority get() = cardinality

    override fun getTargetUsers() = settings

    override val type get() = promoType

    override val params get() = trackingParams

    // region Utils
    fun buildTrackingParams(campaign: DataHolder): MutableMap<String, String> {
        val trackingParams = mutableMapOf(
            "campaign_slug" to campaign.data.slug
        )
        val recipientApp = resolveRecipientApp(campaign)
        if (recipientApp != null) {
            trackingParams["recipient_app"] = recipientApp
        }
        return trackingParams
    }

    fun resolveRecipientApp(campaign: DataHolder): String? {
        return when (campaign) {
            is LanviTecCampaign -> extractAppId(campaign.url)
            else -> null
        }
    }

    /**
     * Parses the URL's query with UrlQuerySanitizer and returns the sanitized value of the id
     * parameter, or null when that parameter is absent. For a query of "?id=abc" the result is
     * "abc", which buildTrackingParams then stores under recipient_app.
     */
    fun extractAppId(appStoreUrl: String): String? {
        val queryParams = UrlQuerySanitizer(appStoreUrl)
        val appId = "id"

        return queryParams.getValue(appId)
    }
    // endregion

}

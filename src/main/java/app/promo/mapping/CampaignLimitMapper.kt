/*
 * Turns a campaign's limits and placements into the PromoConfigData each promo is built from.
 * Impression, accept and decline limits become a CountLimitHandler tied to a stored counter and to
 * the PromoAction it counts. Frequency limits become a TimeLimitHandler tied to a stored action
 * time and to PROMO_CLOSED. Limit storage and the logger come from the dependencies' component.
 */
package app.promo.mapping

import app.campaigns.DataHolder
import app.promo5.CountLimitHandler
import app.promo5.PromoHandler
import app.promo5.TimeLimitHandler
import app.promo.dependencies.PromoDependencies
import app.promo.model.PromoConfigData
import limits.Limit
import limits.LimitType
import logging.LogSink
import placements.DataItemImpl
import promos.triggers.PlacementTrigger
import storage.limits.LimitStorage
import promo2.PromoAction

internal class CampaignLimitMapper {

    fun mapLimit(limit: Limit, dependencies: PromoDependencies): PromoHandler {
        val component = dependencies.component
        val limitStorage = component.preferences
        val logger = component.logger
        // The when has no else branch, so it must cover every LimitType; FREQUENCY is the only one
        // bound to PROMO_CLOSED rather than a counted action.
        return when (limit.type) {
            LimitType.IMPRESSIONS -> createLimit(limit, PromoAction.PROMO_IMPRESSION, logger, limitStorage)
            LimitType.ACCEPTS -> createLimit(limit, PromoAction.PROMO_CLICKED, logger, limitStorage)
            LimitType.DECLINES -> createLimit(limit, PromoAction.PROMO_CANCELED, logger, limitStorage)
            LimitType.FREQUENCY -> createFrequencyLimit(limit, logger, limitStorage)
        }
    }

    fun mapLimits(campaign: DataHolder, dependencies: PromoDependencies): List<PromoHandler> =
        campaign.data.limits.map { mapLimit(it, dependencies) }

    fun mapDataItems(campaign: DataHolder): List<PlacementTrigger> =
        campaign.data.placements.map { DataItemImpl(it) }

    /**
     * Placements and limits keep the campaign's list order, and each call creates new handler
     * objects, so mapping the same campaign twice yields separate handlers.
     */
    fun createConfig(campaign: DataHolder, dependencies: PromoDependencies): PromoConfigData {
        val dataItems = mapDataItems(campaign)
        val limits = mapLimits(campaign, dependencies)
        return PromoConfigData(campaign, dataItems, limits)
    }

    fun createLimit(
        limit: Limit,
        promoAction: PromoAction,
        logger: LogSink,
        valueHolderFactory: LimitStorage
    ): CountLimitHandler = CountLimitHandler(
        limit, promoAction, logger, valueHolderFactory.getLimitCounter(limit.id)
    )

    fun createFrequencyLimit(
        limit: Limit,
        logger: LogSink,
        valueHolderFactory: LimitStorage
    ): TimeLimitHandler = TimeLimitHandler(
        limit, PromoAction.PROMO_CLOSED, logger, valueHolderFactory.getLimitActionTime(limit.id)
    )
}

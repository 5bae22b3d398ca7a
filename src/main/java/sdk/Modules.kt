package sdk

import app.promo.mapper.CampaignMapper
import app.promo.mapper.CreativeMapper
import app.promo.mapper.InAppMapper
import app.promo.mapper.LimitMapper
import app.promo.mapper.PlacementMapper
import app.promo.mapper.PromoTemplateMapper
import app.promo.mapper.SegmentMapper
import app.promo.mapping.CampaignLimitMapper
import app.promo.mapping.CampaignToPromoMapper
import kotlinx.serialization.json.Json
import logging.LogSink

/**
 * Builds the parts the config module pipeline is made of.
 */
internal object Modules {

    /** The config's JSON reader; fields the app does not know are skipped. */
    fun jsonParser(): Json = Json { ignoreUnknownKeys = true }

    fun segmentMapper(): SegmentMapper = SegmentMapper()

    fun campaignMapper(logger: LogSink): CampaignMapper = CampaignMapper(
        PlacementMapper(),
        PromoTemplateMapper(CreativeMapper()),
        SegmentMapper(),
        LimitMapper(),
        logger
    )

    fun promoMapper(): CampaignToPromoMapper = CampaignToPromoMapper(CampaignLimitMapper())

    fun inAppMapper(): InAppMapper = InAppMapper()
}

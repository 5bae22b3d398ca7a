/*
 * Supplies the config JSON reader and the mappers for campaigns, segments, promos and in-app data;
 * each function builds new instances on every call, so callers share nothing unless they keep the
 * result.
 */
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
import com.dradario.custompromos.config.entities.data.campaign.CampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.CustomCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.ExternalCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.InterstitialCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.LanviTecCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.NotificationCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.PushRequestNativeCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.RateRequestCustomCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.RateRequestNativeCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.SubscriptionCampaignEntity
import com.dradario.custompromos.config.entities.data.creative.CreativeEntity
import com.dradario.custompromos.config.entities.data.creative.types.BannerCreativeEntity
import com.dradario.custompromos.config.entities.data.creative.types.HtmlCreativeEntity
import com.dradario.custompromos.config.entities.data.creative.types.NotificationCreativeEntity
import com.dradario.custompromos.config.entities.data.creative.types.SystemAlertCreativeEntity
import com.dradario.custompromos.config.entities.data.promotemplate.PromoTemplateEntity
import com.dradario.custompromos.config.entities.data.promotemplate.types.NotificationPromoTemplateEntity
import com.dradario.custompromos.config.entities.data.promotemplate.types.PromoPromoTemplateEntity
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass
import logging.LogSink

/**
 * Builds the parts the config module pipeline is made of.
 */
internal object Modules {

    /**
     * The config's JSON reader; fields the app does not know are skipped. Campaigns, promo
     * templates and creatives are told apart by their "type" field.
     */
    fun jsonParser(): Json = Json {
        // Without this, any field in the config that no entity declares would make decoding throw.
        ignoreUnknownKeys = true
        serializersModule = SerializersModule {
            // Decoding a campaign whose type value matches none of these registered subclasses
            // throws, so each new campaign entity type must be added here; the value matched is
            // the subclass's serial name.
            polymorphic(CampaignEntity::class) {
                subclass(InterstitialCampaignEntity::class)
                subclass(ExternalCampaignEntity::class)
                subclass(LanviTecCampaignEntity::class)
                subclass(SubscriptionCampaignEntity::class)
                subclass(RateRequestCustomCampaignEntity::class)
                subclass(RateRequestNativeCampaignEntity::class)
                subclass(CustomCampaignEntity::class)
                subclass(NotificationCampaignEntity::class)
                subclass(PushRequestNativeCampaignEntity::class)
            }
            // The same rule holds for promo templates: only these two kinds decode.
            polymorphic(PromoTemplateEntity::class) {
                subclass(PromoPromoTemplateEntity::class)
                subclass(NotificationPromoTemplateEntity::class)
            }
            // Creatives decode only as one of these four kinds, each found by its serial name.
            polymorphic(CreativeEntity::class) {
                subclass(BannerCreativeEntity::class)
                subclass(HtmlCreativeEntity::class)
                subclass(NotificationCreativeEntity::class)
                subclass(SystemAlertCreativeEntity::class)
            }
        }
    }

    /**
     * A new SegmentMapper on each call, with no dependencies.
     */
    fun segmentMapper(): SegmentMapper = SegmentMapper()

    /**
     * Builds the mapper chain fresh: the template mapper gets its own creative mapper, and the
     * SegmentMapper here is a separate instance from the one segmentMapper returns.
     */
    fun campaignMapper(logger: LogSink): CampaignMapper = CampaignMapper(
        PlacementMapper(),
        PromoTemplateMapper(CreativeMapper()),
        SegmentMapper(),
        LimitMapper(),
        logger
    )

    /**
     * CampaignToPromoMapper takes only a CampaignLimitMapper, separate from the LimitMapper the
     * campaign mapper uses.
     */
    fun promoMapper(): CampaignToPromoMapper = CampaignToPromoMapper(CampaignLimitMapper())

    fun inAppMapper(): InAppMapper = InAppMapper()
}

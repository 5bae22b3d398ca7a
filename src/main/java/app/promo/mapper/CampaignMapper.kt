/*
 * Converts parsed campaign config entities into domain campaign objects, resolving each campaign's
 * links to placements, segments, limits and promo templates by id. mapCampaigns indexes the
 * referenced entities into id maps once, then for every campaign builds the shared CampaignData
 * and dispatches on the type tag to a per-type builder. Links whose id is missing from a map are
 * logged through the LogSink and dropped, while a campaign whose promo template cannot be resolved
 * is dropped as a whole. Per-item conversion is delegated to the injected placement, template,
 * segment and limit mappers, and the class itself keeps no mutable state between calls.
 */
package app.promo.mapper

import segments.UserSegment as SegmentProvider
import ads.campaign.LanviTecCampaign
import ads.campaign.CustomCampaign
import ads.campaign.ExternalCampaign
import ads.campaign.InterstitialCampaign
import ads.campaign.NotificationCampaign
import ads.campaign.PushRequestNativeCampaign
import ads.campaign.RateRequestCustomCampaign
import ads.campaign.RateRequestNativeCampaign
import ads.campaign.SubscriptionCampaign
import app.campaigns.CampaignData
import app.campaigns.CampaignStatus
import app.campaigns.CampaignType
import app.campaigns.DataHolder
import app.campaigns.SettingsHolder
import app.campaigns.TargetUsers
import app.placement.PlacementProvider
import app.promo9.PromoTemplate
import com.dradario.custompromos.config.entities.data.campaign.CampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.CampaignStatusEntity
import com.dradario.custompromos.config.entities.data.campaign.CampaignTargetUsersEntity
import com.dradario.custompromos.config.entities.data.campaign.CampaignTypeEntity
import com.dradario.custompromos.config.entities.data.campaign.PromoTemplateCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.LanviTecCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.CustomCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.ExternalCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.InterstitialCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.NotificationCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.RateRequestCustomCampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.types.SubscriptionCampaignEntity
import com.dradario.custompromos.config.entities.data.limit.LimitEntity
import com.dradario.custompromos.config.entities.data.limit.LimitLinkEntity
import com.dradario.custompromos.config.entities.data.placement.PlacementEntity
import com.dradario.custompromos.config.entities.data.placement.PlacementLinkEntity
import com.dradario.custompromos.config.entities.data.promotemplate.PromoTemplateEntity
import com.dradario.custompromos.config.entities.data.promotemplate.PromoTemplateLinkEntity
import com.dradario.custompromos.config.entities.data.segment.SegmentEntity
import com.dradario.custompromos.config.entities.data.segment.SegmentLinkEntity
import limits.Limit
import logging.LogSink

/**
 * Each collaborator serves one link kind: placementMapper for placement links, segmentMapper for
 * segment links, limitMapper for limit links and promoTemplateMapper for the single template link
 * of the template-based campaign types.
 */
internal class CampaignMapper(
    private val placementMapper: PlacementMapper,
    private val promoTemplateMapper: PromoTemplateMapper,
    private val segmentMapper: SegmentMapper,
    private val limitMapper: LimitMapper,
    private val logger: LogSink
) {

    /**
     * Returns one DataHolder per campaign that could be built, in input order; campaigns that map
     * to null are logged and left out, so the result can be shorter than campaignEntities and is
     * empty for an empty input.
     */
    fun mapCampaigns(
        campaignEntities: List<CampaignEntity>,
        placementEntities: List<PlacementEntity>,
        promoTemplateEntities: List<PromoTemplateEntity>,
        segmentEntities: List<SegmentEntity>,
        limitEntities: List<LimitEntity>
    ): List<DataHolder> {

        // Indexing by id turns each link lookup into a map read instead of a list scan.
        // associateBy keeps the last entity for a repeated id, so with two placements both having
        // id 'p1', links to 'p1' resolve to the second one.
        val placementsMap = placementEntities.associateBy { it.id }
        val promoTemplatesMap = promoTemplateEntities.associateBy { it.id }
        val segmentsMap = segmentEntities.associateBy { it.id }
        val limitsMap = limitEntities.associateBy { it.id }

        // A null from mapCampaign adds a warning here naming the campaign, on top of the more
        // specific warnings logged where the template lookup failed.
        return campaignEntities.mapNotNull {
            mapCampaign(it, placementsMap, promoTemplatesMap, segmentsMap, limitsMap)
                .logIsNullIfNeeded { "Can't parse campaign with id: '${it.id}'" }
        }
    }

    private fun mapCampaign(
        campaignEntity: CampaignEntity,
        placementsMap: Map<String, PlacementEntity>,
        promoTemplatesMap: Map<String, PromoTemplateEntity>,
        segmentsMap: Map<String, SegmentEntity>,
        limitsMap: Map<String, LimitEntity>
    ): DataHolder? {

        // CampaignData is built before the type dispatch, so warnings about missing placements,
        // segments or limits are logged even for a campaign that is later dropped for lacking a
        // promo template.
        val data = buildCampaignData(campaignEntity, placementsMap, segmentsMap, limitsMap)
        // The when covers every CampaignTypeEntity value without an else, so a new type constant
        // fails compilation until a branch is added. Each cast relies on the entity's runtime
        // class matching its type tag; a mismatch throws ClassCastException, which nothing here
        // catches. Only the five template-based branches can return null.
        return when (campaignEntity.type) {
            CampaignTypeEntity.INTERSTITIAL -> mapInterstitial(data, campaignEntity as InterstitialCampaignEntity)
            CampaignTypeEntity.EXTERNAL -> mapExternal(data, promoTemplatesMap, campaignEntity as ExternalCampaignEntity)
            CampaignTypeEntity.CROSS_PROMO -> mapLanviTec(data, promoTemplatesMap, campaignEntity as LanviTecCampaignEntity)
            CampaignTypeEntity.SUBSCRIPTION -> mapSubscription(data, promoTemplatesMap, campaignEntity as SubscriptionCampaignEntity)
            CampaignTypeEntity.RATE_REQUEST_CUSTOM -> mapRateRequestCustom(data, promoTemplatesMap, campaignEntity as RateRequestCustomCampaignEntity)
            // Native rate and push requests carry nothing beyond CampaignData, so their entities
            // are not cast.
            CampaignTypeEntity.RATE_REQUEST_NATIVE -> mapRateRequestNative(data)
            CampaignTypeEntity.CUSTOM -> mapCustom(data, campaignEntity as CustomCampaignEntity)
            CampaignTypeEntity.NOTIFICATION -> mapNotification(data, promoTemplatesMap, campaignEntity as NotificationCampaignEntity)
            CampaignTypeEntity.PUSH_REQUEST_NATIVE -> mapPushRequestNative(data)
        }
    }

    /**
     * Interstitials need no promo template, so this path never drops the campaign.
     */
    private fun mapInterstitial(
        campaignData: CampaignData,
        campaignEntity: InterstitialCampaignEntity
    ): InterstitialCampaign {
        return InterstitialCampaign(
            campaignData,
            campaignEntity.loadTimeoutSeconds,
            campaignEntity.preCacheStep
        )
    }

    private fun mapExternal(
        campaignData: CampaignData,
        promoTemplatesMap: Map<String, PromoTemplateEntity>,
        campaignEntity: ExternalCampaignEntity
    ): ExternalCampaign? {
        return buildWithPromoTemplate(promoTemplatesMap, campaignEntity) { promoTemplate ->
            ExternalCampaign(
                campaignData,
                promoTemplate,
                campaignEntity.loadTimeoutSeconds,
                campaignEntity.preCacheStep,
                campaignEntity.url
            )
        }
    }

    private fun mapCustom(
        campaignData: CampaignData,
        campaignEntity: CustomCampaignEntity
    ): CustomCampaign {
        // A null customParams is replaced by its empty value through orEmpty, so the domain object
        // never receives null there.
        return CustomCampaign(
            campaignData,
            campaignEntity.customType,
            campaignEntity.customParams.orEmpty()
        )
    }

    private fun mapLanviTec(
        campaignData: CampaignData,
        promoTemplatesMap: Map<String, PromoTemplateEntity>,
        campaignEntity: LanviTecCampaignEntity
    ): LanviTecCampaign? {
        return buildWithPromoTemplate(promoTemplatesMap, campaignEntity) { promoTemplate ->
            LanviTecCampaign(
                campaignData,
                promoTemplate,
                campaignEntity.loadTimeoutSeconds,
                campaignEntity.preCacheStep,
                campaignEntity.url
            )
        }
    }

    private fun mapNotification(
        campaignData: CampaignData,
        promoTemplatesMap: Map<String, PromoTemplateEntity>,
        campaignEntity: NotificationCampaignEntity
    ): NotificationCampaign? {
        // Unlike the external, subscription and LanviTec builders, the two numeric arguments come
        // from the companion constants rather than the entity; NotificationCampaignEntity
        // contributes only its template link.
        return buildWithPromoTemplate(promoTemplatesMap, campaignEntity) { promoTemplate ->
            NotificationCampaign(
                data = campaignData,
                promoTemplate = promoTemplate,
                loadTimeoutSeconds = DEFAULT_NOTIFICATION_SHOWS_PER_SESSION,
                preCacheStep = DEFAULT_NOTIFICATION_DELAY_BETWEEN_SHOWS
            )
        }
    }

    private fun mapRateRequestNative(campaignData: CampaignData): RateRequestNativeCampaign {
        return RateRequestNativeCampaign(campaignData)
    }

    private fun mapPushRequestNative(campaignData: CampaignData): PushRequestNativeCampaign {
        return PushRequestNativeCampaign(campaignData)
    }

    private fun mapRateRequestCustom(
        campaignData: CampaignData,
        promoTemplatesMap: Map<String, PromoTemplateEntity>,
        campaignEntity: RateRequestCustomCampaignEntity
    ): RateRequestCustomCampaign? {
        // The numeric arguments are the companion constants; only rateUrl and the template link
        // are read from the entity.
        return buildWithPromoTemplate(promoTemplatesMap, campaignEntity) { promoTemplate ->
            RateRequestCustomCampaign(
                data = campaignData,
                promoTemplate = promoTemplate,
                loadTimeoutSeconds = DEFAULT_RATE_REQUEST_CUSTOM_SHOWS_PER_SESSION,
                preCacheStep = DEFAULT_RATE_REQUEST_CUSTOM_DELAY_BETWEEN_SHOWS,
                rateUrl = campaignEntity.rateUrl
            )
        }
    }

    private fun mapSubscription(
        campaignData: CampaignData,
        promoTemplatesMap: Map<String, PromoTemplateEntity>,
        campaignEntity: SubscriptionCampaignEntity
    ): SubscriptionCampaign? {
        return buildWithPromoTemplate(promoTemplatesMap, campaignEntity) { promoTemplate ->
            SubscriptionCampaign(
                campaignData,
                promoTemplate,
                campaignEntity.loadTimeoutSeconds,
                campaignEntity.preCacheStep
            )
        }
    }

    /**
     * Resolves the entity's promo template link and runs campaignBuilder only when a template was
     * found. A null link and a link to an unknown id both end in null with a warning. For an
     * absent template 't9' one campaign logs three warnings: the failed id lookup, the failed
     * template parse here, and the dropped campaign in mapCampaigns.
     */
    private fun <T : SettingsHolder, E : PromoTemplateCampaignEntity> buildWithPromoTemplate(
        promoTemplatesMap: Map<String, PromoTemplateEntity>,
        campaignEntity: E,
        campaignBuilder: (PromoTemplate) -> T
    ): T? {
        return campaignEntity.promoTemplateLink?.let { mapPromoTemplateLink(it, promoTemplatesMap) }
            .logIsNullIfNeeded {
                "Can't parse promo template with id '${campaignEntity.promoTemplateLink}' " +
                    "for campaign with id '${campaignEntity.id}'"
            }
            ?.let { promoTemplate ->
                campaignBuilder.invoke(promoTemplate)
            }
    }

    private fun buildCampaignData(
        campaignEntity: CampaignEntity,
        placementsMap: Map<String, PlacementEntity>,
        segmentsMap: Map<String, SegmentEntity>,
        limitsMap: Map<String, LimitEntity>
    ): CampaignData {

        // Missing placement or segment link lists are only logged; orEmpty below still builds
        // CampaignData with empty lists. Limit links get no such warning, so a null limit list
        // becomes an empty list without a log entry.
        campaignEntity.placementLinks.logIsNullIfNeeded {
            "Placements are not specified for campaign with id '${campaignEntity.id}'"
        }

        campaignEntity.segmentLinks.logIsNullIfNeeded {
            "Segments are not specified for campaign with id '${campaignEntity.id}'"
        }

        return CampaignData(
            id = campaignEntity.id,
            name = campaignEntity.name,
            slug = campaignEntity.slug,
            status = mapStatus(campaignEntity.status),
            type = mapType(campaignEntity.type),
            targetUsers = mapTargetUsers(campaignEntity.targetUsers),
            cardinality = campaignEntity.cardinality,
            placements = mapPlacementLinks(campaignEntity.placementLinks.orEmpty(), placementsMap),
            segments = mapSegmentLinks(campaignEntity.segmentLinks.orEmpty(), segmentsMap),
            limits = mapLimitLinks(campaignEntity.limitLinks.orEmpty(), limitsMap)
        )
    }

    /**
     * Exhaustive when without else: adding a constant to CampaignStatusEntity breaks compilation
     * here until it is mapped.
     */
    private fun mapStatus(statusEntity: CampaignStatusEntity): CampaignStatus {
        return when (statusEntity) {
            CampaignStatusEntity.RUNNING -> CampaignStatus.RUNNING
            CampaignStatusEntity.SUSPENDED -> CampaignStatus.SUSPENDED
            CampaignStatusEntity.ARCHIVED -> CampaignStatus.ARCHIVED
        }
    }

    /**
     * Same exhaustiveness rule as mapStatus, so every target-user value must have a domain
     * counterpart.
     */
    private fun mapTargetUsers(targetUsersEntity: CampaignTargetUsersEntity): TargetUsers {
        return when (targetUsersEntity) {
            CampaignTargetUsersEntity.ALL -> TargetUsers.ALL
            CampaignTargetUsersEntity.WITH_SUBSCRIPTION -> TargetUsers.WITH_SUBSCRIPTION
            CampaignTargetUsersEntity.WITHOUT_SUBSCRIPTION -> TargetUsers.WITHOUT_SUBSCRIPTION
        }
    }

    /**
     * Mirrors the dispatch in mapCampaign one to one; when a type is added, both places need a
     * branch.
     */
    private fun mapType(typeEntity: CampaignTypeEntity): CampaignType {
        return when (typeEntity) {
            CampaignTypeEntity.INTERSTITIAL -> CampaignType.INTERSTITIAL
            CampaignTypeEntity.EXTERNAL -> CampaignType.EXTERNAL
            CampaignTypeEntity.CROSS_PROMO -> CampaignType.CROSS_PROMO
            CampaignTypeEntity.SUBSCRIPTION -> CampaignType.SUBSCRIPTION
            CampaignTypeEntity.RATE_REQUEST_CUSTOM -> CampaignType.RATE_REQUEST_CUSTOM
            CampaignTypeEntity.RATE_REQUEST_NATIVE -> CampaignType.RATE_REQUEST_NATIVE
            CampaignTypeEntity.CUSTOM -> CampaignType.CUSTOM
            CampaignTypeEntity.NOTIFICATION -> CampaignType.NOTIFICATION
            CampaignTypeEntity.PUSH_REQUEST_NATIVE -> CampaignType.PUSH_REQUEST_NATIVE
        }
    }

    private fun mapPlacementLinks(placementLinks: List<PlacementLinkEntity>, placementsMap: Map<String, PlacementEntity>): List<PlacementProvider> {
        // Keeps link order and drops links whose id is absent, logging each one. For links 'a',
        // 'b', 'c' with only 'a' and 'c' in placementsMap, the result holds the mapped 'a' and 'c'
        // and one warning names 'b'.
        return placementLinks.mapNotNull { link ->
            placementsMap[link.id]
                .logIsNullIfNeeded {
                    "Can't find ${PlacementEntity::class.simpleName} with id: '${link.id}'. Skipping it."
                }
                ?.let { placementMapper.mapPlacement(it) }
        }
    }

    private fun mapSegmentLinks(segmentLinks: List<SegmentLinkEntity>, segmentsMap: Map<String, SegmentEntity>): List<SegmentProvider> {
        // Same skip-and-warn rule as mapPlacementLinks, applied to segment links and returning
        // SegmentProvider values in link order.
        return segmentLinks.mapNotNull { link ->
            segmentsMap[link.id]
                .logIsNullIfNeeded {
                    "Can't find ${SegmentEntity::class.simpleName} with id: '${link.id}'. Skipping it."
                }
                ?.let { segmentMapper.mapSegment(it) }
        }
    }

    private fun mapPromoTemplateLink(promoTemplateLink: PromoTemplateLinkEntity, promoTemplatesMap: Map<String, PromoTemplateEntity>): PromoTemplate? {
        // An unknown id returns null without calling promoTemplateMapper; buildWithPromoTemplate
        // then turns that null into a dropped campaign.
        return promoTemplatesMap[promoTemplateLink.id]
            .logIsNullIfNeeded {
                "Can't find ${PromoTemplateEntity::class.simpleName} with id: '${promoTemplateLink.id}'. Skipping it."
            }
            ?.let { promoTemplateMapper.mapPromoTemplate(it) }
    }

    private fun mapLimitLinks(limitLinks: List<LimitLinkEntity>, limitsMap: Map<String, LimitEntity>): List<Limit> {
        // Same skip-and-warn rule as the placement and segment links; a dangling limit id only
        // shortens the list and never drops the campaign.
        return limitLinks.mapNotNull { link ->
            limitsMap[link.id]
                .logIsNullIfNeeded {
                    "Can't find ${LimitEntity::class.simpleName} with id: '${link.id}'. Skipping it."
                }
                ?.let { limitMapper.mapLimit(it) }
        }
    }

    // Logs the message when the receiver is null and passes the receiver through unchanged.
    private inline fun <T> T?.logIsNullIfNeeded(message: () -> String): T? {
        // Because the function is inline and the message is a lambda, the warning text is built
        // only on the null path, so non-null lookups pay no string-building cost.
        if (this == null) {
            // Every warning from this class uses the fixed tag 'CampaignMapper'.
            logger.warn("CampaignMapper", message.invoke())
        }
        return this
    }

    private companion object {
        /**
         * Fixed values passed as loadTimeoutSeconds and preCacheStep for notification campaigns;
         * no config field overrides them.
         */
        private const val DEFAULT_NOTIFICATION_SHOWS_PER_SESSION = 2
        private const val DEFAULT_NOTIFICATION_DELAY_BETWEEN_SHOWS = 1

        /**
         * Same arrangement for custom rate-request campaigns, passed alongside the entity's
         * rateUrl.
         */
        private const val DEFAULT_RATE_REQUEST_CUSTOM_SHOWS_PER_SESSION = 2
        private const val DEFAULT_RATE_REQUEST_CUSTOM_DELAY_BETWEEN_SHOWS = 1
    }
}

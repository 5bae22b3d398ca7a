/*
 * Converts campaign data into the promo objects the app shows and drops campaigns it cannot map.
 * Each campaign first gets a PromoConfigData from CampaignLimitMapper. Its CampaignType then picks
 * a direct constructor or, for settings-based types, the first creative's type picks the promo
 * class. Creative-based campaigns also get a PromoAction registered in StrategyRegistry under the
 * campaign id, chosen by campaign subtype and creative type. Missing fields and unmappable
 * campaigns are logged as warnings, and image or HTML content is requested from the dependencies
 * before the promo is created.
 */
package app.promo.mapping

import promo4.DismissPromoAction
import promo4.OpenUrlPromoAction
import promo4.OptionalUrlPromoAction
import promo4.PromoAction
import ads.campaign.LanviTecCampaign
import ads.campaign.CustomCampaign
import ads.campaign.ExternalCampaign
import ads.campaign.InterstitialCampaign
import ads.campaign.PushRequestNativeCampaign
import ads.campaign.RateRequestCustomCampaign
import ads.campaign.RateRequestNativeCampaign
import ads.campaign.SubscriptionCampaign
import ads.creative.CreativeDataProvider
import ads.creative.CreativeType
import app.campaigns.CampaignType
import app.campaigns.DataHolder
import app.campaigns.LoadTimeoutConfig
import app.campaigns.SettingsHolder
import app.creative.model.BannerCreative
import app.creative.model.HtmlCreative
import app.creative.model.NotificationCreative
import app.creative.model.SystemAlertCreative
import app.logging.ActivityEventSource
import app.promo.dependencies.PromoDependencies
import app.promo.model.BannerPromoImpl
import app.promo.model.CustomPromoImpl
import app.promo.model.HtmlPromoImpl
import app.promo.model.InterstitialPromoImpl
import app.promo.model.NotificationPromoImpl
import app.promo.model.PromoConfigData
import app.promo.model.RateRequestPromoImpl
import app.promo.model.SystemAlertPromoImpl
import lanvitec.UrlPromo
import logging.LogSink
import promo3.AlertPromo
import promo3.BasePromoWithLogger
import promotion.CustomPromo
import promo3.InterstitialPromo
import promo3.AlertPromo2 as NotificationAlertPromo
import promo3.OrientedPromo
import promo3.PushPermissionPromo
import promo3.RateReviewPromo
import promo3.TwoButtonPromo
import promo2.StrategyRegistry

/**
 * Holds no mutable state; besides building promos it registers actions in StrategyRegistry and
 * starts image and HTML loads through the dependencies.
 */
internal class CampaignToPromoMapper(private val campaignToPromoConfigMapper: CampaignLimitMapper) {

    fun mapCampaigns(
        campaigns: List<DataHolder>,
        dependencies: PromoDependencies
    ): List<BasePromoWithLogger<*>> {
        val component = dependencies.component
        val logger = component.logger
        // mapNotNull keeps input order and drops nulls, and each null is logged with the
        // campaign's string form so one unmappable campaign does not stop the rest; exceptions
        // other than those caught in mapCreative still propagate.
        return campaigns.mapNotNull {
            val promo = mapCampaign(it, dependencies)
            if (promo == null)
                logger.warn(TAG, "Can't map campaign to promo. Campaign: $it")
            promo
        }
    }

    @Suppress("CyclomaticComplexMethod")
    fun mapCampaign(
        campaign: DataHolder,
        dependencies: PromoDependencies
    ): BasePromoWithLogger<*>? {
        // The config is built before the type switch, so limit handlers are created for every
        // campaign, including ones that later map to null.
        val config = campaignToPromoConfigMapper.createConfig(campaign, dependencies)
        val component = dependencies.component
        val logger = component.logger
        // Each branch casts campaign to the subtype matching data.type; if the object is not that
        // subtype the cast throws ClassCastException, which is not caught here.
        return when (campaign.data.type) {
            CampaignType.INTERSTITIAL -> createInterstitialPromo(config, campaign as InterstitialCampaign, logger)
            CampaignType.CUSTOM -> createCustomPromo(config, campaign as CustomCampaign, logger)
            CampaignType.RATE_REQUEST_NATIVE -> createRateRequestPromo(
                config, campaign as RateRequestNativeCampaign, logger
            )
            CampaignType.PUSH_REQUEST_NATIVE -> {
                // With no permissionResultHandler on the component, a push request campaign maps
                // to null and mapCampaigns drops it.
                component.permissionResultHandler?.let { eventSource ->
                    createPermissionPromo(config, campaign as PushRequestNativeCampaign, logger, eventSource)
                }
            }
            CampaignType.EXTERNAL,
            CampaignType.CROSS_PROMO,
            CampaignType.SUBSCRIPTION,
            CampaignType.RATE_REQUEST_CUSTOM,
            CampaignType.NOTIFICATION -> mapCreative(config, campaign as SettingsHolder, dependencies)
        }
    }

    fun mapCreative(
        campaignConfigData: PromoConfigData,
        campaign: SettingsHolder,
        dependencies: PromoDependencies
    ): BasePromoWithLogger<*>? {
        // Only the first creative is used; first() throws NoSuchElementException when the list is
        // empty.
        val creative = campaign.settings.creatives.first()
        // Subscription campaigns and HTML creatives on campaigns other than cross-promo are
        // rejected by createPromo and map to null.
        val promoAction = try {
            createPromo(campaign, creative, dependencies)
        } catch (e: IllegalArgumentException) {
            return null
        }
        // Registration happens before the creative branch, so the action stays registered under
        // the campaign id even when a timed promo below returns null for a missing timeout.
        StrategyRegistry.register(campaign.data.id, promoAction)
        // creative.data.type chooses both the promo class and the cast target, so the creative's
        // class must match its declared type.
        return when (creative.data.type) {
            CreativeType.NOTIFICATION_ALERT -> createNotificationAlertPromo(
                campaignConfigData, campaign, creative as NotificationCreative
            )
            CreativeType.SYSTEM_ALERT -> createSystemAlertPromo(
                campaignConfigData, campaign, creative as SystemAlertCreative
            )
            CreativeType.IMAGE_BANNER -> createTimedAlertPromo(
                campaignConfigData, campaign, creative as BannerCreative, dependencies
            )
            CreativeType.INAPP_HTML -> createTimedImagePromo(
                campaignConfigData, campaign, creative as HtmlCreative, dependencies
            )
        }
    }

    fun createCustomPromo(
        campaignConfigData: PromoConfigData,
        campaign: CustomCampaign,
        logger: LogSink
    ) = CustomPromo(CustomPromoImpl(campaignConfigData, campaign), campaign.data.id, logger)

    fun createNotificationAlertPromo(
        campaignConfigData: PromoConfigData,
        campaign: DataHolder,
        creative: NotificationCreative
    ) = NotificationAlertPromo(NotificationPromoImpl(campaignConfigData, creative), campaign.data.id)

    fun createSystemAlertPromo(
        campaignConfigData: PromoConfigData,
        campaign: DataHolder,
        creative: SystemAlertCreative
    ): TwoButtonPromo {
        val promo = SystemAlertPromoImpl(campaignConfigData, creative)
        return TwoButtonPromo(promo, campaign.data.id)
    }

    /**
     * Image banner path: a campaign without a load timeout is logged and yields null; otherwise
     * the image is preloaded and an AlertPromo is built.
     */
    fun createTimedAlertPromo(
        campaignConfigData: PromoConfigData,
        campaign: SettingsHolder,
        creative: BannerCreative,
        dependencies: PromoDependencies
    ): AlertPromo? {
        val logger = dependencies.component.logger
        val timeout = getLoadTimeout(campaign)
        if (timeout == null) {
            logMissingField(logger, campaign, creative, "loadTimeoutSeconds")
        }
        return timeout?.let { createAlertPromo(campaignConfigData, campaign, creative, dependencies, it) }
    }

    fun createAlertPromo(
        campaignConfigData: PromoConfigData,
        campaign: DataHolder,
        creative: BannerCreative,
        dependencies: PromoDependencies,
        loadTimeoutSeconds: Int
    ): AlertPromo {
        // The image is requested at mapping time, BannerPromoImpl gets the timeout, and AlertPromo
        // gets the orientation from dependencies.cache.
        dependencies.storage.preload(creative.bannerImageUrl)
        val promo = BannerPromoImpl(campaignConfigData, creative, loadTimeoutSeconds)
        return AlertPromo(promo, dependencies.cache, campaign.data.id)
    }

    /**
     * HTML creative path with the same timeout rule as createTimedAlertPromo: a null timeout is
     * logged and returns null, otherwise the HTML is loaded and an OrientedPromo is built.
     */
    fun createTimedImagePromo(
        campaignConfigData: PromoConfigData,
        campaign: SettingsHolder,
        creative: HtmlCreative,
        dependencies: PromoDependencies
    ): OrientedPromo? {
        val logger = dependencies.component.logger
        val timeout = getLoadTimeout(campaign)
        if (timeout == null) {
            logMissingField(logger, campaign, creative, "loadTimeoutSeconds")
        }
        return timeout?.let { createImageBannerPromo(campaignConfigData, campaign, creative, dependencies, it) }
    }

    fun createImageBannerPromo(
        campaignConfigData: PromoConfigData,
        campaign: DataHolder,
        creative: HtmlCreative,
        dependencies: PromoDependencies,
        loadTimeoutSeconds: Int
    ): OrientedPromo {
        // The HTML URL goes to the banner source before HtmlPromoImpl is created with the
        // component's lanviTecStore.
        dependencies.repository.load(creative.htmlUrl)
        val promo = HtmlPromoImpl(
            campaignConfigData, creative, loadTimeoutSeconds, dependencies.component.lanviTecStore
        )
        return OrientedPromo(promo, dependencies.cache, campaign.data.id)
    }

    fun createRateRequestPromo(
        campaignConfigData: PromoConfigData,
        campaign: RateRequestNativeCampaign,
        logger: LogSink
    ) = RateReviewPromo(RateRequestPromoImpl(campaignConfigData), campaign.data.id, logger)

    /**
     * Reuses RateRequestPromoImpl for its config and passes the component's permission result
     * handler through to PushPermissionPromo.
     */
    fun createPermissionPromo(
        campaignConfigData: PromoConfigData,
        campaign: PushRequestNativeCampaign,
        logger: LogSink,
        requestPermissionResultHandler: ActivityEventSource
    ) = PushPermissionPromo(
        RateRequestPromoImpl(campaignConfigData), campaign.data.id, logger, requestPermissionResultHandler
    )

    /**
     * A missing preCacheStep defaults to 0 before reaching InterstitialPromoImpl.
     */
    fun createInterstitialPromo(
        campaignConfigData: PromoConfigData,
        campaign: InterstitialCampaign,
        logger: LogSink
    ): BasePromoWithLogger<*> = InterstitialPromo(
        InterstitialPromoImpl(campaignConfigData, campaign, campaign.preCacheStep ?: 0),
        campaign.data.id, logger
    )

    /**
     * Checks run in order: subscription campaigns throw, a LanviTecCampaign gets a UrlPromo for
     * its url whatever the creative type, and all others go to createCreativePromo. Example: a
     * LanviTecCampaign with an INAPP_HTML creative gets a UrlPromo, while any other
     * non-subscription campaign with that creative throws in createCreativePromo.
     */
    fun createPromo(
        campaign: SettingsHolder,
        creative: CreativeDataProvider,
        dependencies: PromoDependencies
    ): PromoAction {
        if (campaign is SubscriptionCampaign) throw IllegalArgumentException(
            "Subscription campaign is not supported."
        )
        if (campaign is LanviTecCampaign) return createUrlPromo(campaign.url, dependencies)
        return createCreativePromo(campaign, creative, dependencies)
    }

    fun createCreativePromo(
        campaign: SettingsHolder,
        creative: CreativeDataProvider,
        dependencies: PromoDependencies
    ): PromoAction {
        val logger = dependencies.component.logger
        // The URL is looked up, and a missing one logged, for every creative type, even
        // NOTIFICATION_ALERT, which ignores it; for banner and system alert creatives a missing
        // URL becomes an empty string instead of stopping the mapping.
        val url = getPromoUrl(campaign)
        if (url == null) {
            logMissingField(logger, campaign, creative, "url")
        }
        return when (creative.data.type) {
            CreativeType.IMAGE_BANNER -> OpenUrlPromoAction(url.orEmpty())
            CreativeType.SYSTEM_ALERT -> OptionalUrlPromoAction(url.orEmpty())
            CreativeType.NOTIFICATION_ALERT -> DismissPromoAction()
            CreativeType.INAPP_HTML -> throw IllegalArgumentException("InApp html creative is not supported.")
        }
    }

    /**
     * Null when the campaign does not implement LoadTimeoutConfig or when its loadTimeoutSeconds
     * is null.
     */
    fun getLoadTimeout(campaign: DataHolder): Int? = (campaign as? LoadTimeoutConfig)?.loadTimeoutSeconds

    /**
     * Branches are tested in order, so a campaign matching more than one subtype takes the first
     * URL; rate request custom campaigns use rateUrl, and any other subtype gives null.
     */
    fun getPromoUrl(campaign: DataHolder): String? = when (campaign) {
        is RateRequestCustomCampaign -> campaign.rateUrl
        is ExternalCampaign -> campaign.url
        is LanviTecCampaign -> campaign.url
        else -> null
    }

    fun createUrlPromo(promotedAppUrl: String, dependencies: PromoDependencies): UrlPromo {
        val lanviTec = dependencies.component.lanviTec
        val logger = dependencies.component.logger
        return UrlPromo(logger, lanviTec, promotedAppUrl)
    }

    /**
     * Produces one warning naming the field, the creative type and the campaign id, for example
     * field 'url' on an IMAGE_BANNER creative.
     */
    fun logMissingField(
        logger: LogSink,
        campaign: DataHolder,
        creative: CreativeDataProvider,
        fieldName: String
    ) {
        logger.warn(
            TAG, "Can't find field '$fieldName' for creative " +
                    "with type '${creative.data.type}'. Campaign id: ${campaign.data.id}"
        )
    }

    companion object {
        private const val TAG = "CampaignToPromoMapper"
    }
}

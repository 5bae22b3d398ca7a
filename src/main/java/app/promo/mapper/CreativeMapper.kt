/*
 * Turns creative config entities into the creative models the ad layer uses. mapCreative handles
 * one entity. It first builds the shared CreativeData header through mapCreativeData and
 * mapCreativeType. It then dispatches on the entity's type tag to one of four per-kind builders,
 * each of which adds its kind-specific fields to that header. mapCreatives runs the same path over
 * a whole list, keeping the order, and the class holds no state, so its methods can be called in
 * any order.
 */
package app.promo.mapper

import com.dradario.custompromos.config.entities.data.creative.CreativeEntity
import com.dradario.custompromos.config.entities.data.creative.CreativeTypeEntity
import com.dradario.custompromos.config.entities.data.creative.types.BannerCreativeEntity
import com.dradario.custompromos.config.entities.data.creative.types.HtmlCreativeEntity
import com.dradario.custompromos.config.entities.data.creative.types.NotificationCreativeEntity
import com.dradario.custompromos.config.entities.data.creative.types.SystemAlertCreativeEntity

import ads.creative.CreativeData
import ads.creative.CreativeDataProvider
import ads.creative.CreativeType
import app.creative.model.BannerCreative
import app.creative.model.HtmlCreative
import app.creative.model.NotificationCreative
import app.creative.model.SystemAlertCreative

internal class CreativeMapper {

    /**
     * An empty input gives an empty list; otherwise there is exactly one output per entity, in the
     * same position.
     */
    fun mapCreatives(dataEntities: List<CreativeEntity>): List<CreativeDataProvider> =
        dataEntities.map { mapCreative(it) }

    fun mapCreativeData(creativeEntity: CreativeEntity) = CreativeData(
        id = creativeEntity.id,
        name = creativeEntity.name,
        slug = creativeEntity.slug,
        type = mapCreativeType(creativeEntity.type),
        language = creativeEntity.language
    )

    /**
     * Constants are mapped one-to-one by name. Because this is a when expression, it must be
     * exhaustive, so a new CreativeTypeEntity constant will not compile until it gets a branch
     * here and in mapCreative.
     */
    fun mapCreativeType(creativeTypeEntity: CreativeTypeEntity) = when (creativeTypeEntity) {
        CreativeTypeEntity.SYSTEM_ALERT -> CreativeType.SYSTEM_ALERT
        CreativeTypeEntity.NOTIFICATION_ALERT -> CreativeType.NOTIFICATION_ALERT
        CreativeTypeEntity.IMAGE_BANNER -> CreativeType.IMAGE_BANNER
        CreativeTypeEntity.INAPP_HTML -> CreativeType.INAPP_HTML
    }

    fun mapCreative(dataEntity: CreativeEntity): CreativeDataProvider {
        val data = mapCreativeData(dataEntity)
        // The type tag decides which subclass cast is used. An entity whose tag disagrees with its
        // runtime class, such as an IMAGE_BANNER tag on an HtmlCreativeEntity, throws
        // ClassCastException instead of being mapped.
        return when (dataEntity.type) {
            CreativeTypeEntity.SYSTEM_ALERT -> mapSystemAlert(data, dataEntity as SystemAlertCreativeEntity)
            CreativeTypeEntity.NOTIFICATION_ALERT -> mapNotification(data, dataEntity as NotificationCreativeEntity)
            CreativeTypeEntity.IMAGE_BANNER -> mapBanner(data, dataEntity as BannerCreativeEntity)
            CreativeTypeEntity.INAPP_HTML -> mapHtml(data, dataEntity as HtmlCreativeEntity)
        }
    }

    fun mapSystemAlert(
        creativeData: CreativeData,
        creativeEntity: SystemAlertCreativeEntity
    ) = SystemAlertCreative(
        data = creativeData,
        titleText = creativeEntity.titleText,
        bodyText = creativeEntity.bodyText,
        actionButtonText = creativeEntity.actionButtonText,
        closeButtonText = creativeEntity.closeButtonText
    )

    fun mapNotification(
        creativeData: CreativeData,
        creativeEntity: NotificationCreativeEntity
    ) = NotificationCreative(
        data = creativeData,
        titleText = creativeEntity.titleText,
        bodyText = creativeEntity.bodyText,
        closeButtonText = creativeEntity.closeButtonText
    )

    fun mapBanner(
        creativeData: CreativeData,
        creativeEntity: BannerCreativeEntity
    ) = BannerCreative(
        data = creativeData,
        bannerImageUrl = creativeEntity.bannerImageUrl
    )

    fun mapHtml(
        creativeData: CreativeData,
        creativeEntity: HtmlCreativeEntity
    ) = HtmlCreative(
        data = creativeData,
        htmlUrl = creativeEntity.htmlUrl
    )

}

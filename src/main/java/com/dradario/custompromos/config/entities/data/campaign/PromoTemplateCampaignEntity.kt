/*
 * Abstract campaign base that adds an optional promo template link to CampaignEntity's shared
 * fields, with the companion giving the link's JSON key name.
 */
package com.dradario.custompromos.config.entities.data.campaign

import com.dradario.custompromos.config.entities.data.promotemplate.PromoTemplateLinkEntity
import kotlinx.serialization.Serializable

@Serializable
internal abstract class PromoTemplateCampaignEntity : CampaignEntity() {

    abstract val promoTemplateLink: PromoTemplateLinkEntity?

    internal companion object {
        const val JSON_KEY_PROMO_TEMPLATE_LINK = "promo_template"
    }
}

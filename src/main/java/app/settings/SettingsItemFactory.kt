/*
 * Builds the list of settings entries: a survey entry gated by remote config, fixed contact,
 * privacy policy and terms entries, and a privacy settings entry added only when consent is
 * required. createSettingsItems creates one mutable list and hands it to helper methods that
 * append to it in place, so the fixed entries follow the order of those calls.
 */
package app.settings

import android.content.Context
import app.consent.ConsentFlow
import app.promo2.FeatureCache
import app.resources3.DrawableResources
import app.resources.StringResources
import app.settings.model.SettingsModel
import app.settings.model.SettingsModel.SettingsType

internal object SettingsItemFactory {

    fun createSettingsItems(
        context: Context,
        consentManager: ConsentFlow,
        remoteConfig: FeatureCache
    ): List<SettingsModel> {
        // The helpers below append to this same list rather than returning new ones.
        val items = mutableListOf<SettingsModel>()
        addFeatureItems(items, context, remoteConfig)

        items.add(
            SettingsModel(
                text = context.getString(StringResources.settings_contact_us),
                icon = DrawableResources.ic_contact_us,
                type = SettingsType.CONTACT_US
            )
        )

        // The privacy policy and terms entries pass no icon, unlike contact us.
        items.add(
            SettingsModel(
                text = context.getString(StringResources.settings_privacy_policy),
                type = SettingsType.PRIVACY_POLICY
            )
        )

        items.add(
            SettingsModel(
                text = context.getString(StringResources.settings_terms_of_use),
                type = SettingsType.TERMS_OF_USE
            )
        )

        addPrivacySettingsItem(context, consentManager, items)
        addExtraItems(items)
        return items
    }

    fun addPrivacySettingsItem(
        context: Context,
        consentManager: ConsentFlow,
        items: MutableList<SettingsModel>
    ) {
        // When the consent flow reports that consent is not required, the list is left unchanged.
        if (consentManager.isConsentRequired) {
            items += SettingsModel(
                text = context.getString(StringResources.settings_privacy_settings),
                type = SettingsType.PRIVACY_SETTINGS
            )
        }
    }

    /**
     * Adds no extra items.
     */
    fun addExtraItems(items: List<SettingsModel>) {
    }

    fun addFeatureItems(
        items: MutableList<SettingsModel>,
        context: Context,
        remoteConfig: FeatureCache
    ) {
        // The survey entry is appended from the subscription callback, and only when the delivered
        // feature reports isEnabled.
        remoteConfig.userSurveyFeature().subscribe { feature ->
            if (feature.isEnabled) {
                items += SettingsModel(
                    context.getString(StringResources.settings_share_ideas),
                    DrawableResources.ic_send,
                    SettingsType.USER_SURVEY
                )
            }
        }
    }
}

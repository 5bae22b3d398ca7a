/*
 * Event for saved consent settings, named per CCPA or GDPR dialog, with source plus advertising
 * and analytics choices as on/off strings.
 */
package consent.analytics

import gdpr.consent.DialogType

class SettingsSavedEvent(
        dialogType: DialogType,
        fromPopup: Boolean,
        advtEnabled: Boolean,
        analyticsEnabled: Boolean ) : AnalyticsEvent {

    /**
     * Any other dialog type throws during construction, so an instance can exist only for CCPA or
     * GDPR.
     */
    override val name = when( dialogType ) {
        DialogType.CCPA -> "ccpa_settings_saved"
        DialogType.GDPR -> "gdpr_settings_saved"
        else -> throw IllegalStateException("Wrong dialog type: [$dialogType]. SettingsSavedEvent should be logged only for CCPA or GDPR dialog types")
    }
    /**
     * fromPopup true gives source "popup", false gives "settings".
     */
    override val params: Map<String, String> = mapOf(
            Pair("source", ConsentEventLogger.PromoSource.toAnalyticsValue(if (fromPopup) ConsentEventLogger.PromoSource.POPUP else ConsentEventLogger.PromoSource.SETTINGS)),
            Pair("advertising", toOnOff(advtEnabled)),
            Pair("analytics", toOnOff(analyticsEnabled)) )

    fun toOnOff(enabled: Boolean): String = if (enabled) "on" else "off"
}

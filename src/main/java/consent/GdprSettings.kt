/*
 * Persists GDPR consent choices in a private SharedPreferences file. It stores the consent dialog
 * type as its integer code, the advertising and analytics data-collection flags, and flags for a
 * completed consent flow and a shown dialog. Every getter reads with a fixed default, so a value
 * never written reports both collection flags as on, the consent type as the DialogType.NONE code,
 * and the flow as not completed. Every setter writes through putBoolean or putInt.
 */
package consent

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import gdpr.consent.DialogType

class GdprSettings(context: Context) {

    /**
     * Opened by name, so instances built from any Context of the app read and write the same
     * stored values.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences(NAME_PREFERENCES, Context.MODE_PRIVATE)

    fun isAdvertisingCollectDataEnabled(): Boolean {
        return preferences.getBoolean(ADVERTISING_COLLECT_DATA_ENABLED_KEY, true)
    }

    fun isAnalyticsCollectDataEnabled(): Boolean {
        return preferences.getBoolean(ANALYTICS_COLLECT_DATA_ENABLED_KEY, true)
    }

    /**
     * The type is kept as DialogType.code and turned back through DialogType.fromCode, so the
     * stored int only has meaning together with that mapping.
     */
    fun getConsentType(): DialogType {
        return DialogType.fromCode(
            preferences.getInt(
                CONSENT_TYPE_KEY,
                DialogType.NONE.code
            )
        )
    }

    fun wasConsentFlowCompleted(): Boolean {
        return preferences.getBoolean(WAS_CONSENT_FLOW_COMPLETED_KEY, false)
    }

    /**
     * commit() writes to disk before returning instead of in the background as apply() would; the
     * annotation silences the lint warning about that choice.
     */
    @SuppressLint("ApplySharedPref")
    private fun putBoolean(prefs: SharedPreferences, key: String?, value: Boolean) {
        val editor = prefs.edit()
        editor.putBoolean(key, value)
        editor.commit()
    }

    @SuppressLint("ApplySharedPref")
    private fun putInt(prefs: SharedPreferences, key: String?, value: Int) {
        val editor = prefs.edit()
        editor.putInt(key, value)
        editor.commit()
    }

    fun setConsentType(consentType: DialogType) {
        putInt(preferences, CONSENT_TYPE_KEY, consentType.code)
    }

    fun setAdvertisingCollectDataEnabled(isEnabled: Boolean) {
        putBoolean(preferences, ADVERTISING_COLLECT_DATA_ENABLED_KEY, isEnabled)
    }

    fun setAnalyticsCollectDataEnabled(isEnabled: Boolean) {
        putBoolean(preferences, ANALYTICS_COLLECT_DATA_ENABLED_KEY, isEnabled)
    }

    fun setConsentFlowCompleted(wasGdprCollectionCompleted: Boolean) {
        putBoolean(preferences, WAS_CONSENT_FLOW_COMPLETED_KEY, wasGdprCollectionCompleted)
    }

    fun setGdprDialogShown(wasShown: Boolean) {
        putBoolean(preferences, WAS_GDPR_DIALOG_SHOWN_KEY, wasShown)
    }

    companion object {
        private const val NAME_PREFERENCES = "GdprSettingsHolder"

        private const val CONSENT_TYPE_KEY = "CONSENT_TYPE_KEY"

        private const val ADVERTISING_COLLECT_DATA_ENABLED_KEY =
            "ADVERTISING_COLLECT_DATA_ENABLED_KEY"
        private const val ANALYTICS_COLLECT_DATA_ENABLED_KEY = "ANALYTICS_COLLECT_DATA_ENABLED_KEY"
        private const val WAS_CONSENT_FLOW_COMPLETED_KEY = "WAS_CONSENT_FLOW_COMPLETED_KEY"
        private const val WAS_GDPR_DIALOG_SHOWN_KEY = "WAS_GDPR_DIALOG_SHOWN_KEY"
    }
}

/*
 * Backs the session counters with private shared preferences, using one int key per counter. Every
 * read goes to the preferences, so values persist across sessions, and a missing key reads as 0.
 */
package session2

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import kotlin.reflect.KProperty

internal class SharedPrefsSessionCounters(
    context: Context
) : SessionCounters {

    private val prefs = context.getSharedPreferences("com.dradario.android.advt", Context.MODE_PRIVATE)

    override var sessionNumber by PreferenceIntProperty(prefs, "KEY_SESSION_NUMBER", 0)
    override var interstitialImpressionsCountInSession by PreferenceIntProperty(prefs, "KEY_INTERSTITIAL_IMPRESSIONS_COUNT_IN_SESSION", 0)
    override var fullScreenAdImpressionsCount by PreferenceIntProperty(prefs, "KEY_FULL_SCREEN_AD_IMPRESSIONS_COUNT", 0)

    private class PreferenceIntProperty(
        private val preferences: SharedPreferences,
        private val key: String,
        private val defaultValue: Int
    ) {

        @SuppressLint("ApplySharedPref")
        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
            // commit writes synchronously on the caller's thread, so the value is saved before the
            // setter returns, and the lint suppression covers choosing it over apply.
            preferences.edit().putInt(key, value).commit()
        }

        operator fun getValue(thisRef: Any?, property: KProperty<*>): Int {
            return preferences.getInt(key, defaultValue)
        }
    }

    private companion object
}

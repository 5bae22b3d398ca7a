/*
 * Supplies LimitStorage with holders backed by one SharedPreferences instance. The Int and Long
 * holders start at zero, while the timestamp and string holders start at the null values from
 * PreferenceDefaults. Each call builds a new holder around the given holderName.
 */
package preferences

import android.content.SharedPreferences
import storage.limits.LimitStorage
import storage.limits.ValueHolder

class PreferenceDelegates(private val preferences: SharedPreferences) : LimitStorage() {
    override fun createIntHolder(holderName: String): ValueHolder<Int> = IntPreference(preferences, holderName, 0)

    override fun createLongHolder(holderName: String): ValueHolder<Long> = LongPreference(preferences, holderName, 0L)

    /**
     * Unlike createLongHolder, this uses the nullable Long holder, whose default is null rather
     * than 0L.
     */
    override fun createTimestampHolder(holderName: String): ValueHolder<Long> =
        NullableLongPreference(
            preferences,
            holderName,
            PreferenceDefaults.defaultLong,
        ) as ValueHolder<Long>

    override fun createStringHolder(holderName: String): ValueHolder<String> =
        StringPreference(preferences, holderName, PreferenceDefaults.defaultString) as ValueHolder<String>
}

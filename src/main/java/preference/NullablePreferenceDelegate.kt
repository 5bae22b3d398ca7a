/*
 * Base class for preference delegates whose value may be null, with null stored as the key being
 * absent. Reads check contains first and return either the stored value or defaultValue. Writes
 * remove the key for null or store the value through setNotNullValue, and both commit with apply.
 */
package preference

import android.content.SharedPreferences
import kotlin.reflect.KProperty

internal abstract class NullablePreferenceDelegate<ValueT : Any?>(
	private val preferences: SharedPreferences,
	private val key: String,
	private val defaultValue: ValueT?,
	private val defaultNotNullValue: ValueT,
	private val getNotNullValue: (key: String, defaultValue: ValueT) -> ValueT,
	private val setNotNullValue: SharedPreferences.Editor.(key: String, value: ValueT) -> SharedPreferences.Editor,
) {

	operator fun getValue(thisRef: Any?, property: KProperty<*>): ValueT? =
		if (preferences.contains(key)) getNotNullValue(key, defaultNotNullValue) else defaultValue

	operator fun setValue(thisRef: Any?, property: KProperty<*>, value: ValueT?) {
		// Removing the key makes the next read fall back to defaultValue, so assigning null reads
		// back as 5 when defaultValue is 5.
		if (value == null) preferences.edit().remove(key).apply()
		else preferences.edit().setNotNullValue(key, value).apply()
	}

}

/*
 * Base class for non-null preference delegates: getValue passes the key and defaultValue to the
 * supplied reader, and setValue writes through the supplied editor function.
 */
package preference

import android.content.SharedPreferences
import kotlin.reflect.KProperty

internal abstract class PreferenceDelegate<ValueT : Any>(
	private val preferences: SharedPreferences,
	private val key: String,
	private val defaultValue: ValueT,
	private val getValue: (SharedPreferences, key: String, defaultValue: ValueT) -> ValueT,
	private val setValue: SharedPreferences.Editor.(key: String, value: ValueT) -> SharedPreferences.Editor,
) {

	operator fun getValue(thisRef: Any?, property: KProperty<*>): ValueT =
		getValue.invoke(preferences, key, defaultValue)

	operator fun setValue(thisRef: Any?, property: KProperty<*>, value: ValueT) {
		// apply writes to disk asynchronously, but the next getValue already sees the new value in
		// memory.
		setValue.invoke(preferences.edit(), key, value).apply()
	}

}

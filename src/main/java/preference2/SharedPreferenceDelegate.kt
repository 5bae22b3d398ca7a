/*
 * Backs a delegated property with one SharedPreferences key, leaving the typed read and write to
 * the getter and setter functions it is given.
 */
package preference2

import android.content.SharedPreferences
import android.content.SharedPreferences.Editor
import kotlin.reflect.KProperty

abstract class SharedPreferenceDelegate<ValueT>(
    private val preferences: SharedPreferences,
    private val key: String,
    private val defaultValue: ValueT,
    private val getter: (SharedPreferences, String, ValueT) -> ValueT,
    private val setter: (Editor, String, ValueT) -> Editor
) {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): ValueT {
        // Reads the store on every access; nothing is cached here.
        return getter(preferences, key, defaultValue)
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: ValueT) {
        val editor = preferences.edit()
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so
        // the next read sees the new value.
        setter(editor, key, value).apply()
    }
}

/*
 * Adapts the preference-package delegate to ValueHolder, so a Long stored under holderName is read
 * and written through value.
 */
package preferences

import android.content.SharedPreferences
import storage.limits.ValueHolder
import kotlin.reflect.KProperty

class LongPreference(preferences: SharedPreferences, holderName: String, defaultValue: Long) : ValueHolder<Long> {
    private val delegate = preference.LongPreference(preferences, holderName, defaultValue)
    override var value: Long
        get() = delegate.getValue(this, properties[0])
        set(value) = delegate.setValue(this, properties[0], value)

    private companion object {
        // One shared KProperty for value, built once and passed to every getValue and setValue
        // call on the delegate.
        val properties = arrayOf<KProperty<*>>(LongPreference::value)
    }
}

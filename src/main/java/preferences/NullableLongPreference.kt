/*
 * Adapts the preference-package delegate to ValueHolder for a Long that may be null, stored under
 * holderName and read and written through value.
 */
package preferences

import android.content.SharedPreferences
import storage.limits.ValueHolder
import kotlin.reflect.KProperty

class NullableLongPreference(preferences: SharedPreferences, holderName: String, defaultValue: Long?) : ValueHolder<Long?> {
    private val delegate = preference.NullableLongPreference(preferences, holderName, defaultValue)
    override var value: Long?
        get() = delegate.getValue(this, properties[0])
        set(value) = delegate.setValue(this, properties[0], value)

    private companion object {
        // One shared KProperty for value, passed as the property argument to the delegate's
        // getValue and setValue.
        val properties = arrayOf<KProperty<*>>(NullableLongPreference::value)
    }
}

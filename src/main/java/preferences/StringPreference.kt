/*
 * Adapts the preference-package delegate to ValueHolder for a String that may be null, stored
 * under holderName and read and written through value.
 */
package preferences

import android.content.SharedPreferences
import storage.limits.ValueHolder
import kotlin.reflect.KProperty

class StringPreference(preferences: SharedPreferences, holderName: String, defaultValue: String?) : ValueHolder<String?> {
    private val delegate = preference.StringPreference(preferences, holderName, defaultValue)
    override var value: String?
        get() = delegate.getValue(this, properties[0])
        set(value) = delegate.setValue(this, properties[0], value)

    private companion object {
        // One shared KProperty for value, passed to the delegate's getValue and setValue.
        val properties = arrayOf<KProperty<*>>(StringPreference::value)
    }
}

/*
 * Adapts the preference-package delegate to ValueHolder, so an Int stored under holderName is read
 * and written through value.
 */
package preferences

import android.content.SharedPreferences
import storage.limits.ValueHolder
import kotlin.reflect.KProperty

class IntPreference(preferences: SharedPreferences, holderName: String, defaultValue: Int) : ValueHolder<Int> {
    private val delegate = preference.IntPreference(preferences, holderName, defaultValue)

    override var value: Int
        get() = delegate.getValue(this, properties[0])
        set(value) = delegate.setValue(this, properties[0], value)

    private companion object {
        // The delegate's getValue and setValue take a KProperty, and this one reference to value
        // is built once and shared by all instances.
        val properties = arrayOf<KProperty<*>>(IntPreference::value)
    }
}

/*
 * Binds an Int SharedPreferences entry to a delegated property by handing getInt- and putInt-based
 * functions to SharedPreferenceDelegate.
 */
package preference2

import android.content.SharedPreferences
import android.content.SharedPreferences.Editor

class IntPreference(
    preferences: SharedPreferences,
    key: String,
    defaultValue: Int
) : SharedPreferenceDelegate<Int>(
    preferences, key, defaultValue,
    IntGetter,
    IntSetter
) {

    /**
     * Gives the default when the key is absent; getInt throws ClassCastException if the key holds
     * a non-Int value.
     */
    object IntGetter : (SharedPreferences, String, Int) -> Int {
        override fun invoke(
            preferences: SharedPreferences,
            key: String,
            defaultValue: Int
        ): Int {
            return preferences.getInt(key, defaultValue)
        }
    }

    /**
     * Returns the editor so the delegate can apply the put.
     */
    object IntSetter : (Editor, String, Int) -> Editor {
        override fun invoke(
            editor: Editor,
            key: String,
            value: Int
        ): Editor {
            return editor.putInt(key, value)
        }
    }
}

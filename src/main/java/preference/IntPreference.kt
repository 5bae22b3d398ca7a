/*
 * Int property delegate over SharedPreferences: reads return defaultValue when the key is absent,
 * and writes go through putInt and apply.
 */
package preference

import android.content.SharedPreferences

internal class IntPreference(
	preferences: SharedPreferences,
	key: String,
	defaultValue: Int,
) : PreferenceDelegate<Int>(
	preferences = preferences,
	key = key,
	defaultValue = defaultValue,
	getValue = SharedPreferences::getInt,
	setValue = SharedPreferences.Editor::putInt
)

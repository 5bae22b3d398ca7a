/*
 * Long property delegate over SharedPreferences: reads return defaultValue when the key is absent,
 * and writes go through putLong and apply.
 */
package preference

import android.content.SharedPreferences

internal class LongPreference(
	preferences: SharedPreferences,
	key: String,
	defaultValue: Long,
) : PreferenceDelegate<Long>(
	preferences = preferences,
	key = key,
	defaultValue = defaultValue,
	getValue = SharedPreferences::getLong,
	setValue = SharedPreferences.Editor::putLong
)

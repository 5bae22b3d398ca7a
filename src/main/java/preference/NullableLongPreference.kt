/*
 * Nullable Long delegate where a missing key means defaultValue; 0L only fills getLong's default
 * argument, after contains has already confirmed the key exists.
 */
package preference

import android.content.SharedPreferences

internal class NullableLongPreference(
	preferences: SharedPreferences,
	key: String,
	defaultValue: Long?,
) : NullablePreferenceDelegate<Long>(
	preferences = preferences,
	key = key,
	defaultValue = defaultValue,
	defaultNotNullValue = 0L,
	getNotNullValue = preferences::getLong,
	setNotNullValue = SharedPreferences.Editor::putLong
)

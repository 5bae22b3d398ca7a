/*
 * Nullable String delegate on the nullable base; the !! on getString relies on the base reading
 * only after contains succeeds, and putString here only receives non-null values.
 */
package preference

import android.content.SharedPreferences

internal class StringPreference(
	preferences: SharedPreferences,
	key: String,
	defaultValue: String?,
) : NullablePreferenceDelegate<String>(
	preferences = preferences,
	key = key,
	defaultValue = defaultValue,
	defaultNotNullValue = "",
	getNotNullValue = { prefKey, prefDefaultValue -> preferences.getString(prefKey, prefDefaultValue)!! },
	setNotNullValue = SharedPreferences.Editor::putString
)

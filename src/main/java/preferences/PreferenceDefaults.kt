/*
 * Null defaults used by PreferenceDelegates for its timestamp and string holders.
 */
package preferences

object PreferenceDefaults {
    val defaultLong: Long? = null
    val defaultString: String? = null
}

/*
 * Describes one settings entry: its text, an optional Int icon, and which SettingsType it
 * represents.
 */
package app.settings.model

data class SettingsModel(
    val text: String,
    val icon: Int? = null,
    val type: SettingsType
) {
    enum class SettingsType {
        CONTACT_US,
        PRIVACY_POLICY,
        TERMS_OF_USE,
        PRIVACY_SETTINGS,
        APPLOVIN_MAX_DEBUGGER,
        USER_SURVEY
    }
}

package app.state2

import app.settings.model.SettingsModel

/**
 * The settings items shown in the list.
 */
data class SettingsState(val models: List<SettingsModel>)

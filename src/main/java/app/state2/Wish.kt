/*
 * A sealed wish type whose one case carries the chosen settings type.
 */
package app.state2

import app.settings.model.SettingsModel.SettingsType

sealed class Wish {

    class SelectOptionWish(val type: SettingsType) : Wish()
}

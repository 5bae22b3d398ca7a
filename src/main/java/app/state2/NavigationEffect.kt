/*
 * A sealed set of navigation outcomes, so a when over them can be exhaustive. The classes carry a
 * settings type, email params or a URL, while the three objects carry no data.
 */
package app.state2

import app.settings.model.SendEmailParams
import app.settings.model.SettingsModel.SettingsType

sealed class NavigationEffect {

    class OptionSelectedEffect(val optionType: SettingsType) : NavigationEffect()
    class ShowParamsEffect(val params: SendEmailParams) : NavigationEffect()
    class OpenUrlEffect(val url: String) : NavigationEffect()
    class ShareUrlEffect(val url: String) : NavigationEffect()
    class OpenLinkEffect(val url: String) : NavigationEffect()

    object CloseEffect : NavigationEffect()
    object RefreshEffect : NavigationEffect()
    object ResetEffect : NavigationEffect()
}

/*
 * Reducer that returns the state unchanged for every navigation effect, so no effect alters
 * SettingsState through it. Because the when has no else branch, it must list each
 * NavigationEffect subtype.
 */
package app.settings.support

import app.state2.NavigationEffect
import app.state2.SettingsState

class SupportStateReducer : (SettingsState, NavigationEffect) -> SettingsState {

  override fun invoke(state: SettingsState, effect: NavigationEffect) = when (effect) {
    is NavigationEffect.OptionSelectedEffect -> state
    is NavigationEffect.ShowParamsEffect -> state
    is NavigationEffect.OpenUrlEffect -> state
    is NavigationEffect.CloseEffect -> state
    is NavigationEffect.ShareUrlEffect -> state
    is NavigationEffect.RefreshEffect -> state
    is NavigationEffect.ResetEffect -> state
    is NavigationEffect.OpenLinkEffect -> state
  }

}

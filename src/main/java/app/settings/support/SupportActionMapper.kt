/*
 * Publishes a follow-up ScreenAction when an option is selected, chosen by that option's settings
 * type; every other effect publishes null.
 */
package app.settings.support

import app.settings.model.SettingsModel
import app.settings.model.SettingsModel.SettingsType.*
import app.state2.NavigationEffect
import app.state2.ScreenAction
import app.state2.SettingsState
import com.badoo.mvicore.element.NewsPublisher
class SupportActionMapper : NewsPublisher<ScreenAction, NavigationEffect, SettingsState, ScreenAction?> {

  override fun invoke(action: ScreenAction, effect: NavigationEffect, state: SettingsState): ScreenAction? = when (effect) {
    is NavigationEffect.OptionSelectedEffect -> effect.optionType.mapSupportType()
    else -> null
  }

  /**
   * There is no else branch, so each SettingsType needs a mapping here. For example, CONTACT_US
   * gives Dismiss, which SupportToolsStore answers with the network check and then the email
   * parameters.
   */
  private fun SettingsModel.SettingsType.mapSupportType() =
    when (this) {
      CONTACT_US -> ScreenAction.Dismiss
      PRIVACY_POLICY -> ScreenAction.Retry
      TERMS_OF_USE -> ScreenAction.Finish
      PRIVACY_SETTINGS -> ScreenAction.Skip
      APPLOVIN_MAX_DEBUGGER -> ScreenAction.Next
      USER_SURVEY -> ScreenAction.Open
    }
}

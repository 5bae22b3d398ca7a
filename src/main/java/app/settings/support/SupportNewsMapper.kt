/*
 * Maps each navigation effect one to one onto a pending effect, carrying its URL or params across.
 * OptionSelectedEffect matches no branch and yields null, so it publishes nothing.
 */
package app.settings.support

import app.state2.NavigationEffect
import app.state2.PendingEffect
import app.state2.ScreenAction
import app.state2.SettingsState
import com.badoo.mvicore.element.NewsPublisher
class SupportNewsMapper : NewsPublisher<ScreenAction, NavigationEffect, SettingsState, PendingEffect?> {

  /**
   * For example, terms of use arrive as ShareUrlEffect and become ShareTextEffect, and
   * SupportEffectHandler then opens the FAQ activity with that URL.
   */
  override fun invoke(action: ScreenAction, effect: NavigationEffect, state: SettingsState): PendingEffect? = when (effect) {
    is NavigationEffect.ShareUrlEffect -> PendingEffect.ShareTextEffect(effect.url)
    is NavigationEffect.OpenUrlEffect -> PendingEffect.OpenBrowserEffect(effect.url)
    is NavigationEffect.ShowParamsEffect -> PendingEffect.ApplyParamsEffect(effect.params)
    is NavigationEffect.CloseEffect -> PendingEffect.CloseAppEffect
    is NavigationEffect.RefreshEffect -> PendingEffect.ReloadEffect
    is NavigationEffect.ResetEffect -> PendingEffect.ClearEffect
    is NavigationEffect.OpenLinkEffect -> PendingEffect.OpenPageEffect(effect.url)
    else -> null
  }

}

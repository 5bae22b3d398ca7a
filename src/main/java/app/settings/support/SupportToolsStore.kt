package app.settings.support

import app.premium.NetworkChecker
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import app.settings.model.SendEmailParams
import app.state2.NavigationEffect
import app.state2.ScreenAction
import app.state2.SettingsState
import app.state2.Wish
import com.dradario.layers.util.promo.feature.SupportToolsFeature
import com.dradario.layers.util.promo.feature.UserSurveyFeature
import io.reactivex.Observable as l_2
import io.reactivex.ObservableSource as o_2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Singles

class SupportToolsStore(
    private val remoteConfig: FeatureCache,
    private val appSettingsRepository: PremiumSettings,
    private val networkStateRepository: NetworkChecker
) : (SettingsState, ScreenAction) -> l_2<out NavigationEffect> {

  /**
   * Dismiss checks the network and then offers email. Retry opens the privacy policy, Finish
   * shares the terms of use, Skip closes, Next resets and Open launches the survey link.
   */
  override fun invoke(state: SettingsState, action: ScreenAction): l_2<out NavigationEffect> = when (action) {
    is ScreenAction.Dismiss -> networkStateEffect()
    is ScreenAction.Retry -> privacyPolicyEffect()
    is ScreenAction.Finish -> termsOfUseEffect()
    is ScreenAction.Skip -> privacySettingsEffect()
    is ScreenAction.WishAction -> optionClickEffect(action.wish)
    is ScreenAction.Next -> debuggerEffect()
    is ScreenAction.Open -> userSurveyEffect()
  }

  /**
   * This only emits OptionSelectedEffect with the option type. SupportActionMapper turns it back
   * into a ScreenAction, which re-enters invoke.
   */
  private fun optionClickEffect(wish: Wish): l_2<NavigationEffect> = when (wish) {
    is Wish.SelectOptionWish -> l_2.fromCallable { NavigationEffect.OptionSelectedEffect(wish.type) }
  }

  private fun debuggerEffect(): l_2<NavigationEffect> = l_2.fromCallable { NavigationEffect.ResetEffect }

  /**
   * Connectivity is checked before the email params are built. ErrorMapper supplies the fallback
   * effect.
   */
  private fun networkStateEffect(): l_2<NavigationEffect> = networkStateRepository
      .checkNetworkAvailable()
      .andThen(l_2.defer { fetchConnectionState() })
      .onErrorReturn(ErrorMapper)
      .observeOn(AndroidSchedulers.mainThread())

  private fun privacyPolicyEffect(): l_2<NavigationEffect> = remoteConfig
      .supportToolsFeature()
      .toObservable()
      .map(PrivacyPolicyMapper)
      .observeOn(AndroidSchedulers.mainThread())

  private fun privacySettingsEffect(): l_2<NavigationEffect> = l_2.just(NavigationEffect.CloseEffect)

  private fun termsOfUseEffect(): l_2<NavigationEffect> = remoteConfig
      .supportToolsFeature()
      .toObservable()
      .map(TermsOfUseMapper)
      .observeOn(AndroidSchedulers.mainThread())

  private fun userSurveyEffect(): l_2<NavigationEffect> = remoteConfig
      .userSurveyFeature()
      .flatMapObservable(UserSurveyMapper)

  /**
   * Pairs the support feature with the premium flag to build the email params.
   */
  private fun fetchConnectionState(): l_2<NavigationEffect> =
      Singles.zip(remoteConfig.supportToolsFeature(), appSettingsRepository.hasPremium)
          .map(EmailFeatureMapper)
          .toObservable()

  /**
   * it.first supplies the email and it.second supplies the premium flag.
   */
  private object EmailFeatureMapper : (Pair<SupportToolsFeature, Boolean>) -> NavigationEffect {
    override fun invoke(it: Pair<SupportToolsFeature, Boolean>) = with(it.first) {
      NavigationEffect.ShowParamsEffect(SendEmailParams(email, isPremium = it.second))
    }
  }

  /**
   * Every Throwable, whatever its kind, becomes RefreshEffect.
   */
  private object ErrorMapper : (Throwable) -> NavigationEffect {
    override fun invoke(it: Throwable) = NavigationEffect.RefreshEffect
  }

  private object TermsOfUseMapper : (SupportToolsFeature) -> NavigationEffect {
    override fun invoke(it: SupportToolsFeature) = NavigationEffect.ShareUrlEffect(it.termOfUseUrl)
  }

  private object PrivacyPolicyMapper : (SupportToolsFeature) -> NavigationEffect {
    override fun invoke(it: SupportToolsFeature) = NavigationEffect.OpenUrlEffect(it.privacyPolicyUrl)
  }

  /**
   * Unlike the other mappers, this returns a source wrapping the survey URL rather than a plain
   * effect.
   */
  private object UserSurveyMapper : (UserSurveyFeature) -> o_2<out NavigationEffect> {
    override fun invoke(it: UserSurveyFeature) = l_2.just(NavigationEffect.OpenLinkEffect(it.url))
  }
}

/*
 * Turns each settings ScreenAction into an Observable of navigation effects. Option-selection,
 * reset and close effects are emitted directly. URL actions read the remote support or survey
 * feature and wrap its URL, while the email action first checks the network and then zips the
 * support feature with the premium flag. Private mapper objects turn those values into effects,
 * and every remote path except the survey switches to the main thread.
 */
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
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Singles

class SupportToolsStore(
    private val remoteConfig: FeatureCache,
    private val appSettingsRepository: PremiumSettings,
    private val networkStateRepository: NetworkChecker
) : (SettingsState, ScreenAction) -> Observable<out NavigationEffect> {

  /**
   * Each action has one effect path. For example, Retry reads supportToolsFeature and emits
   * OpenUrlEffect with its privacyPolicyUrl.
   */
  override fun invoke(state: SettingsState, action: ScreenAction): Observable<out NavigationEffect> = when (action) {
    is ScreenAction.Dismiss -> networkStateEffect()
    is ScreenAction.Retry -> privacyPolicyEffect()
    is ScreenAction.Finish -> termsOfUseEffect()
    is ScreenAction.Skip -> privacySettingsEffect()
    is ScreenAction.WishAction -> optionClickEffect(action.wish)
    is ScreenAction.Next -> debuggerEffect()
    is ScreenAction.Open -> userSurveyEffect()
  }

  /**
   * fromCallable builds the effect at subscription time, once per subscriber.
   */
  private fun optionClickEffect(wish: Wish): Observable<NavigationEffect> = when (wish) {
    is Wish.SelectOptionWish -> Observable.fromCallable { NavigationEffect.OptionSelectedEffect(wish.type) }
  }

  private fun debuggerEffect(): Observable<NavigationEffect> = Observable.fromCallable { NavigationEffect.ResetEffect }

  /**
   * defer builds the fetch only after the check completes. Any error from either step becomes
   * RefreshEffect, which is delivered on the main thread just like a success.
   */
  private fun networkStateEffect(): Observable<NavigationEffect> = networkStateRepository
      .checkNetworkAvailable()
      .andThen(Observable.defer { fetchConnectionState() })
      .onErrorReturn(ErrorMapper)
      .observeOn(AndroidSchedulers.mainThread())

  private fun privacyPolicyEffect(): Observable<NavigationEffect> = remoteConfig
      .supportToolsFeature()
      .toObservable()
      .map(PrivacyPolicyMapper)
      .observeOn(AndroidSchedulers.mainThread())

  /**
   * Skip gives CloseEffect, which ends with consent being cleared in SupportEffectHandler.
   */
  private fun privacySettingsEffect(): Observable<NavigationEffect> = Observable.just(NavigationEffect.CloseEffect)

  private fun termsOfUseEffect(): Observable<NavigationEffect> = remoteConfig
      .supportToolsFeature()
      .toObservable()
      .map(TermsOfUseMapper)
      .observeOn(AndroidSchedulers.mainThread())

  /**
   * With no observeOn, the link effect arrives on whatever thread the survey Single signals on.
   */
  private fun userSurveyEffect(): Observable<NavigationEffect> = remoteConfig
      .userSurveyFeature()
      .flatMapObservable(UserSurveyMapper)

  /**
   * zip waits for both Singles and pairs the feature with the premium flag; if either one fails,
   * the error reaches ErrorMapper in networkStateEffect.
   */
  private fun fetchConnectionState(): Observable<NavigationEffect> =
      Singles.zip(remoteConfig.supportToolsFeature(), appSettingsRepository.hasPremium)
          .map(EmailFeatureMapper)
          .toObservable()

  private object EmailFeatureMapper : (Pair<SupportToolsFeature, Boolean>) -> NavigationEffect {
    // email comes from the feature through with, and isPremium comes from the pair's second value.
    override fun invoke(it: Pair<SupportToolsFeature, Boolean>) = with(it.first) {
      NavigationEffect.ShowParamsEffect(SendEmailParams(email, isPremium = it.second))
    }
  }

  private object ErrorMapper : (Throwable) -> NavigationEffect {
    override fun invoke(it: Throwable) = NavigationEffect.RefreshEffect
  }

  private object TermsOfUseMapper : (SupportToolsFeature) -> NavigationEffect {
    override fun invoke(it: SupportToolsFeature) = NavigationEffect.ShareUrlEffect(it.termOfUseUrl)
  }

  private object PrivacyPolicyMapper : (SupportToolsFeature) -> NavigationEffect {
    override fun invoke(it: SupportToolsFeature) = NavigationEffect.OpenUrlEffect(it.privacyPolicyUrl)
  }

  private object UserSurveyMapper : (UserSurveyFeature) -> ObservableSource<out NavigationEffect> {
    override fun invoke(it: UserSurveyFeature) = Observable.just(NavigationEffect.OpenLinkEffect(it.url))
  }
}

package multichoice

import app.promo2.FeatureCache
import com.dradario.layers.util.promo.feature.MultiChoiceOnboardingFeature
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import promo.onboarding.state.MultiChoiceIntent
import promo.onboarding.state.Wish as MultiChoicePagesAction
import promo.onboarding.state.MultiChoicePagesState
import promo.onboarding.state.ScreenEvent

class MultiChoiceActionHandler(
    private val remoteConfig: FeatureCache
) : (MultiChoicePagesState, MultiChoicePagesAction) -> Observable<out MultiChoiceIntent> {

    /**
     * Start loads the remote feature; Request2 turns a screen event into an intent.
     */
    override fun invoke(state: MultiChoicePagesState, action: MultiChoicePagesAction): Observable<out MultiChoiceIntent> {
        return when (action) {
            is MultiChoicePagesAction.Empty -> loadOnboardingFeature()
            is MultiChoicePagesAction.Request -> handleWish(state, action.wish)
        }
    }

    private fun handleWish(state: MultiChoicePagesState, wish: ScreenEvent): Observable<MultiChoiceIntent> =
        when (wish) {
            is ScreenEvent.Dismiss -> {
                // Dismiss advances while a later page exists and opens the paywall on the last
                // one. With 3 screens, position 1 gives PageChanged and position 2 gives
                // OpenPaywall. PageChanged carries the current position; the reducer increments
                // it.
                if (state.position + 1 < state.screens.size)
                    Observable.just(
                        MultiChoiceIntent.PageChanged(
                            state.position,
                            state.currentScreen.type,
                            state.selectedItems
                        )
                    )
                else Observable.just(MultiChoiceIntent.OpenPaywall)
            }
            is ScreenEvent.Open -> Observable.just(MultiChoiceIntent.CloseMultiChoice)
            is ScreenEvent.PageActivation -> Observable.just(
                MultiChoiceIntent.PageToggled(
                    page = wish.page,
                    isActivated = wish.isActivated,
                    selectedItems = wish.selectedItems
                )
            )
        }

    /**
     * The loaded feature becomes FeatureLoaded and is delivered on the main thread.
     */
    private fun loadOnboardingFeature(): Observable<MultiChoiceIntent> =
        remoteConfig.multiChoiceOnboardingFeature
            .map(FeatureToEffectMapper)
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Holds no state, so one shared instance serves every load.
     */
    private object FeatureToEffectMapper : (MultiChoiceOnboardingFeature) -> MultiChoiceIntent {
        override fun invoke(feature: MultiChoiceOnboardingFeature): MultiChoiceIntent {
            return MultiChoiceIntent.FeatureLoaded(feature)
        }
    }
}

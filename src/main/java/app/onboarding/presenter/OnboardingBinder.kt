package app.onboarding.presenter

import androidx.lifecycle.LifecycleOwner
import com.dradario.layers.feature.onboarding.preshow.ui.OnboardingFragment
import app.lifecycle.a_2
import news.presentation.NewsEffectHandler
import onboarding.wish.OnboardingWishHandler

class OnboardingBinder(
    lifecycleOwner: LifecycleOwner,
    private val presenter: OnboardingPresenterFactory,
    private val newsListener: NewsEffectHandler,
    private val analytics: OnboardingWishHandler
) : a_2<OnboardingFragment>(lifecycleOwner) {

    /**
     * Registers three pairings: view with presenter, presenter.b() with the news handler, and view
     * with the wish handler.
     */
    fun bind(view: OnboardingFragment) {
        a().e(view to presenter)
        a().e(presenter.b() to newsListener)
        a().e(view to analytics)
    }
}

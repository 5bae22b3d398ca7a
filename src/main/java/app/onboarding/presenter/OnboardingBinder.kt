package app.onboarding.presenter

import androidx.lifecycle.LifecycleOwner
import com.dradario.layers.feature.onboarding.preshow.ui.OnboardingFragment
import app.lifecycle.LifecycleBinder
import news.presentation.NewsEffectHandler
import onboarding.wish.OnboardingWishHandler

internal class OnboardingBinder(
    lifecycleOwner: LifecycleOwner,
    private val presenter: OnboardingPresenterFactory,
    private val newsListener: NewsEffectHandler,
    private val analytics: OnboardingWishHandler
) : LifecycleBinder<OnboardingFragment>(lifecycleOwner) {

    /**
     * Registers three pairings: view with presenter, presenter.news with the news handler, and view
     * with the wish handler.
     */
    override fun bind(view: OnboardingFragment) {
        binder.bind(view to presenter)
        binder.bind(presenter.news to newsListener)
        binder.bind(view to analytics)
    }
}

package app.multichoice.presenter

import androidx.lifecycle.LifecycleOwner
import app.onboarding.multichoice.MultiChoicePagesAdapter
import app.onboarding4.OnboardingQuestionHandler
import com.dradario.layers.feature.onboarding.multichoice.ui.MultiChoicePagesFragment
import multichoice.MultiChoiceRouterConsumer

internal class PagesPresenterBinder(
    lifecycleOwner: LifecycleOwner,
    private val presenter: MultiChoicePagesStore,
    private val newsListener: MultiChoiceRouterConsumer,
    private val pagesAdapter: MultiChoicePagesAdapter,
    private val analytics: OnboardingQuestionHandler
) : i3.a_2<MultiChoicePagesFragment>(lifecycleOwner) {

    /**
     * Wires the store, view, adapter, router and analytics together. presenter.b() is bound twice,
     * to the router consumer and to the analytics handler.
     */
    override fun b(view: MultiChoicePagesFragment) {
        a().e(presenter to view)
        a().e(view to presenter)
        a().e(presenter.b() to newsListener)
        a().e(pagesAdapter to presenter)
        a().e(presenter.b() to analytics)
    }
}

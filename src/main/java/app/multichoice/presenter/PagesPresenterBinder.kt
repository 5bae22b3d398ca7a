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
) : app.lifecycle.LifecycleBinder<MultiChoicePagesFragment>(lifecycleOwner) {

    /**
     * Wires the store, view, adapter, router and analytics together. presenter.news is bound twice,
     * to the router consumer and to the analytics handler.
     */
    override fun bind(view: MultiChoicePagesFragment) {
        binder.bind(presenter to view)
        binder.bind(view to presenter)
        binder.bind(presenter.news to newsListener)
        binder.bind(pagesAdapter to presenter)
        binder.bind(presenter.news to analytics)
    }
}

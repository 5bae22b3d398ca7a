/*
 * Wires a trial fragment to its presenter for the lifetime of the given owner. States flow to the
 * view, view events flow to the presenter, and each news event fans out to analytics, the news
 * handler and the view's render actions.
 */
package app.trial

import androidx.lifecycle.LifecycleOwner
import app.lifecycle.LifecycleBinder
import com.dradario.layers.feature.onboarding.trial.ui.BaseTrialFragment
import purchase3.NewsEventHandler
import trial.feature.TrialNewsHandler

class TrialFragmentBinder(
    lifecycleOwner: LifecycleOwner,
    private val presenter: TrialPresenter,
    private val newsListener: TrialNewsHandler,
    private val analytics: NewsEventHandler
) : LifecycleBinder<BaseTrialFragment>(lifecycleOwner) {

    override fun bind(view: BaseTrialFragment) {
        binder.bind(presenter to view)
        binder.bind(view to presenter)
        binder.bind(presenter.news to analytics)
        binder.bind(presenter.news to newsListener)
        binder.bind(presenter.news to view.renderActions)
    }
}

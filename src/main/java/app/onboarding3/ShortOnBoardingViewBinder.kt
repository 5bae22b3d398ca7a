/*
 * Connects a ShortOnBoardingFragment to its presenter through the inherited binder, which is tied
 * to the given lifecycle owner. State flows from the presenter to the view and view events flow
 * back to the presenter. The presenter's news goes to the news handler.
 */
package app.onboarding3

import androidx.lifecycle.LifecycleOwner
import com.dradario.layers.feature.onboarding.shortob.ShortOnBoardingFragment
import app.lifecycle.LifecycleBinder
import onboarding3.ShortOnboardingNewsHandler

class ShortOnBoardingViewBinder(
    lifecycleOwner: LifecycleOwner,
    private val shortOnBoardingPresenter: ShortOnBoardingPresenter,
    private val shortOnBoardingNewsListener: ShortOnboardingNewsHandler
) : LifecycleBinder<ShortOnBoardingFragment>(lifecycleOwner) {
    override fun bind(view: ShortOnBoardingFragment) {
        binder.bind(shortOnBoardingPresenter to view)
        binder.bind(view to shortOnBoardingPresenter)
        binder.bind(shortOnBoardingPresenter.news to shortOnBoardingNewsListener)
    }
}

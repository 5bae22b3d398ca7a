/*
 * Connects a LevelPresenter to an AcademyCongratulationsFragment through the binder from
 * LifecycleBinder. Presenter state reaches the view through CongratsStateMapper, and view output
 * goes back to the presenter. The presenter's news is delivered to both the pack navigator and the
 * view's renderInput.
 */
package presentation.levels

import academy2.PackNavigator
import androidx.lifecycle.LifecycleOwner
import com.dradario.layers.feature.academy.congratulation.ui.AcademyCongratulationsFragment
import feature.congrats.CongratsStateMapper
import app.lifecycle.LifecycleBinder
import com.badoo.mvicore.binder.using

class AcademyCongratulationsPresenter(
    lifecycleOwner: LifecycleOwner,
    private val presenter: LevelPresenter,
    private val newsListener: PackNavigator
) : LifecycleBinder<AcademyCongratulationsFragment>(lifecycleOwner) {

    private val tracker = CongratsStateMapper()

    override fun bind(view: AcademyCongratulationsFragment) {
        binder.bind(
            (presenter to view) using tracker
        )

        binder.bind(view to presenter)

        // The same presenter.news source is paired twice: once with newsListener and once with
        // view.renderInput.
        binder.bind(presenter.news to newsListener)
        binder.bind(presenter.news to view.renderInput)
    }
}

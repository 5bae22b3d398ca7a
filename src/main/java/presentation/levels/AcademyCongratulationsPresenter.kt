package presentation.levels

import academy2.PackNavigator
import androidx.lifecycle.LifecycleOwner
import com.dradario.layers.feature.academy.congratulation.ui.AcademyCongratulationsFragment
import feature.congrats.CongratsStateMapper
import app.lifecycle.a_2
import j3.d_2
import kotlin.to

class AcademyCongratulationsPresenter(
    lifecycleOwner: LifecycleOwner,
    private val presenter: LevelPresenter,
    private val newsListener: PackNavigator
) : a_2<AcademyCongratulationsFragment>(lifecycleOwner) {

    private val tracker = CongratsStateMapper()

    override fun b(view: AcademyCongratulationsFragment) {
        // tracker is wrapped together with the presenter–view pairing, one mapper per presenter
        // instance.
        a().d(
            d_2.a(
                presenter to view,
                tracker
            )
        )

        a().e(view to presenter)

        // The same presenter.b() source is paired twice: once with newsListener and once with
        // view.renderInput.
        a().e(presenter.b() to newsListener)
        a().e(presenter.b() to view.renderInput)
    }
}

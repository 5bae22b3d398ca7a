package splash

import androidx.lifecycle.LifecycleOwner
import app.lifecycle.LifecycleBinder
import app.startup.SplashNewsHandler
import com.dradario.layers.feature.splash.ui.SplashFragment

internal class SplashBindings(
    lifecycleOwner: LifecycleOwner,
    private val presenter: SplashPresenter,
    private val newsListener: SplashNewsHandler
) : LifecycleBinder<SplashFragment>(lifecycleOwner) {

    /**
     * Presenter and view both ways; the presenter's news go to the news handler.
     */
    override fun bind(view: SplashFragment) {
        binder.bind(presenter to view)
        binder.bind(view to presenter)
        binder.bind(presenter.news to newsListener)
    }
}

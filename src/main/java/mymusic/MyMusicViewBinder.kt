package mymusic

import androidx.lifecycle.LifecycleOwner
import app.binding.bind
import app.composition.mapper.StateToUiMapper
import app.connection.mappedWith
import app.lifecycle.LifecycleBinder
import app.mymusic.NewsConsumer
import app.mymusic.analytics.MyMusicNewsListener
import com.dradario.layers.feature.my_music.ui.MyMusicFragment

class MyMusicViewBinder(
    lifecycleOwner: LifecycleOwner,
    private val presenter: MyMusicPresenter,
    private val newsListener: NewsConsumer,
    private val analytics: MyMusicNewsListener
) : LifecycleBinder<MyMusicFragment>(lifecycleOwner) {

    private val disposables = StateToUiMapper()

    override fun bind(view: MyMusicFragment) {

        // Presenter state reaches the view through the StateToUiMapper held in disposables.
        binder.connect((presenter bind view) mappedWith disposables)

        binder.attach(view bind presenter)
        // Each consumer gets its own presenter.news() binding: the news listener, then the view's
        // action listener, then analytics.
        binder.attach(presenter.news() bind newsListener)
        binder.attach(presenter.news() bind view.newsAsActionsListener)
        binder.attach(presenter.news() bind analytics)
    }
}

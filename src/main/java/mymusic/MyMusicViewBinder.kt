/*
 * Connects a MyMusicFragment to its presenter through a LifecycleBinder tied to the given
 * lifecycle owner. Presenter output reaches the view through the StateToUiMapper, view output
 * feeds back into the presenter, and presenter news goes to three consumers.
 */
package mymusic

import androidx.lifecycle.LifecycleOwner
import kotlin.to as bind
import app.composition.mapper.StateToUiMapper
import com.badoo.mvicore.binder.using as mappedWith
import app.lifecycle.LifecycleBinder
import app.mymusic.NewsConsumer
import app.mymusic.analytics.MyMusicNewsListener
import com.dradario.layers.feature.my_music.ui.MyMusicFragment

internal class MyMusicViewBinder(
    lifecycleOwner: LifecycleOwner,
    private val presenter: MyMusicPresenter,
    private val newsListener: NewsConsumer,
    private val analytics: MyMusicNewsListener
) : LifecycleBinder<MyMusicFragment>(lifecycleOwner) {

    private val disposables = StateToUiMapper()

    override fun bind(view: MyMusicFragment) {

        // The infix aliases build a pair for the connection and attach disposables as its
        // transformer. The view therefore receives mapped output rather than the presenter's raw
        // output.
        binder.bind((presenter bind view) mappedWith disposables)

        binder.bind(view bind presenter)
        binder.bind(presenter.news() bind newsListener)
        binder.bind(presenter.news() bind view.newsAsActionsListener)
        binder.bind(presenter.news() bind analytics)
    }
}

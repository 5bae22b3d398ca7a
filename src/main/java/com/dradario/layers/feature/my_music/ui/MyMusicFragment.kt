package com.dradario.layers.feature.my_music.ui

import android.os.Bundle
import android.view.View
import app.component.AppComponent
import app.component3.ComponentInjector
import app.component4.ComponentHolder
import app.music.MusicCategoryUiModel
import app.mymusic2.MyMusicScreen
import app.navigation2.PlaybackState
import app.navigation2.Route
import beat.maker.studio.make.your.own.music.song.creator.R
import com.dradario.layers.common.ui.BaseFragment
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.functions.Consumer

/**
 * The My Music tab: publishes the screen's routes through subscribe and renders the category UI
 * model through accept, so MyMusicViewBinder can wire it to the presenter in both directions.
 */
class MyMusicFragment : BaseFragment(R.layout.fragment_my_music), ComponentHolder,
    ObservableSource<Route>, Consumer<MusicCategoryUiModel> {

    private lateinit var screen: MyMusicScreen

    private val events: Relay<Route> = PublishRelay.create()

    /**
     * The presenter's news, handed to the screen, which shows dialogs, errors and list moves.
     */
    val newsAsActionsListener = Consumer<PlaybackState> { screen.handleEffect(it) }

    override fun getComponentClass(): Class<*> = AppComponent::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        screen = MyMusicScreen(
            view,
            events,
            viewLifecycleOwner.lifecycle,
            this,
            childFragmentManager,
            ComponentInjector.componentOf(this)
        )
    }

    override fun onPause() {
        // Leaving the tab stops what plays.
        screen.onMyMusicOpened()
        super.onPause()
    }

    override fun subscribe(observer: Observer<in Route>) {
        events.subscribe(observer)
    }

    override fun accept(uiModel: MusicCategoryUiModel) {
        screen.renderUiState(uiModel)
    }
}

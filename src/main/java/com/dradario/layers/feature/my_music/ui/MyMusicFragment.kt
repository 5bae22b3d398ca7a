/*
 * Acts as the My Music screen's two-way endpoint. Route wishes flow out through subscribe, and UI
 * models flow in through accept. Both directions pass through the MyMusicScreen built in
 * onViewCreated, which gets the wishEvents relay to push into and receives each model and each
 * PlaybackState news item. Until onViewCreated has run, accept and newsAsActionsListener have no
 * renderer to call.
 */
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
import app.resources.LayoutRes
import com.dradario.layers.common.ui.BaseFragment
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.functions.Consumer

/**
 * The My Music tab. Its wishes go to MyMusicPresenter and its UI models and news come back through
 * MyMusicViewBinder; MyMusicScreen draws them.
 */
internal class MyMusicFragment : BaseFragment(LayoutRes.fragment_my_music), ComponentHolder,
    ObservableSource<Route>, Consumer<MusicCategoryUiModel> {

    /**
     * Assigned only in onViewCreated; calling accept or newsAsActionsListener before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var renderer: MyMusicScreen

    /**
     * A PublishRelay replays nothing, so an observer gets only the wishes pushed after it
     * subscribed, and the relay never completes or errors.
     */
    private val wishEvents: Relay<Route> = PublishRelay.create()

    /** News the screen shows itself (errors, dialogs, list scroll). */
    val newsAsActionsListener: Consumer<PlaybackState> = Consumer { news -> renderer.handleEffect(news) }

    override fun getComponentClass(): Class<*> = AppComponent::class.java

    /**
     * Each observer is attached straight to the relay; ending the subscription is left to the
     * observer.
     */
    override fun subscribe(observer: Observer<in Route>) {
        wishEvents.subscribe(observer)
    }

    override fun accept(uiModel: MusicCategoryUiModel) = renderer.renderUiState(uiModel)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val component: AppComponent = ComponentInjector.componentOf(this)
        // A new screen is built each time the view is created, sharing the same wishEvents relay,
        // so existing subscribers keep receiving wishes across view recreation.
        renderer = MyMusicScreen(view, wishEvents, lifecycle, this, childFragmentManager, component)
    }
}

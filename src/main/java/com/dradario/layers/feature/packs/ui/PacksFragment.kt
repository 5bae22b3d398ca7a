/*
 * Hosts the packs list screen by building a PacksScreenBinder once the view exists and forwarding
 * lifecycle callbacks, list models and paywall states into it. User actions flow the other way,
 * from the binder into a PublishRelay that observers reach through subscribe. Scroll position
 * survives recreation through a holder that onCreate builds and onSaveInstanceState writes back.
 * Every renderer call assumes onViewCreated has already run.
 */
package com.dradario.layers.feature.packs.ui

import android.os.Bundle
import android.view.View
import app.pack.state.PackActionState
import app.pack.state.PaywallState
import app.packs.view.PacksScreenBinder
import app.packs.view.ScrollStateHolder
import com.dradario.layers.common.ui.BaseFragment
import com.dradario.layers.feature.packs.R
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import app.component4.ComponentHolder
import app.component3.ComponentInjector
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.functions.Consumer
import app.di.component.ScreenComponent
import screen.ScreenTracker
import app.packs2.PacksListUiModel
import app.util.lazyUnsynchronized

class PacksFragment : BaseFragment(R.layout.fragment_packs), ComponentHolder,
    ObservableSource<PackActionState>, Consumer<PacksListUiModel> {

    /**
     * Assigned only in onViewCreated, so any callback that reaches it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var renderer: PacksScreenBinder

    val navigationViewModel: ScreenTracker
            by lazyUnsynchronized { ComponentInjector.componentOf<ScreenComponent>(this).screenTracker() }

    private val events: Relay<PackActionState> = PublishRelay.create()
    /**
     * Paywall states go through the companion's dispatchState, which can reach the private
     * renderer.
     */
    val stateConsumer = Consumer<PaywallState> { dispatchState(this, it) }

    private lateinit var scrollStateHolder: ScrollStateHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built in onCreate, which runs before onViewCreated, so the binder gets a holder already
        // filled from the saved bundle.
        scrollStateHolder = ScrollStateHolder(savedInstanceState)
    }

    override fun onPause() {
        renderer.close()
        // Records this screen on the tracker each time the fragment leaves the foreground, after
        // the binder has been closed.
        navigationViewModel.screen = ScreenTracker.Screen.PACKS
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        renderer.resetState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        scrollStateHolder.save(outState)
    }

    override fun onStart() {
        super.onStart()
        renderer.onRetryClick()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val component: ScreenComponent = ComponentInjector.componentOf(this)
        renderer = PacksScreenBinder(view, events, this, scrollStateHolder, component)
    }

    override fun getComponentClass(): Class<ScreenComponent> = ScreenComponent::class.java

    override fun reset() {
        renderer.reloadScreen()
    }

    /**
     * A PublishRelay only passes on actions emitted after an observer subscribes, so earlier
     * actions are not replayed.
     */
    override fun subscribe(observer: Observer<in PackActionState>) {
        events.subscribe(observer)
    }

    //region state dispatch
    override fun accept(uiModel: PacksListUiModel) {
        renderer.render(uiModel)
    }

    companion object {
        private fun dispatchState(
            fragment: PacksFragment,
            state: PaywallState
        ) = fragment.renderer.handleEffect(state)

    }
    //endregion
}

/*
 * Hosts the settings screen by handing its view, the Wish relay and injected components to a
 * SettingsPresenter, then forwarding states and pending effects into it. User wishes travel from
 * the presenter through the PublishRelay to whoever subscribes, and only wishes emitted after
 * subscription reach them. Every presenter call assumes onViewCreated has already assigned it.
 */
package com.dradario.layers.feature.settings.ui

import android.os.Bundle
import android.view.View
import com.dradario.layers.common.ui.BaseFragment
import com.dradario.layers.feature.settings.R
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import app.component4.ComponentHolder
import app.component3.ComponentInjector
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.functions.Consumer
import app.settings.ui.SettingsPresenter
import app.state2.PendingEffect
import app.state2.SettingsState
import app.state2.Wish
import usersurvey.UserSurveyComponent
import screen.ScreenTracker
import lorlanex.TrialComponent
import app.util.lazyUnsynchronized

class SettingsFragment : BaseFragment(R.layout.fragment_settings), ComponentHolder,
    ObservableSource<Wish>,
    Consumer<SettingsState> {

    private lateinit var renderer: SettingsPresenter

    val viewModel: ScreenTracker
            by lazyUnsynchronized { ComponentInjector.componentOf<TrialComponent>(this).tracker3 }

    private val events: Relay<Wish> = PublishRelay.create()
    /**
     * Pending effects take the companion's dispatchState path to the presenter's handleNews.
     */
    val stateConsumer = Consumer<PendingEffect> { dispatchState(this, it) }

    /**
     * TrialComponent comes from this fragment's own component class, while the survey component is
     * resolved from the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        renderer = SettingsPresenter(
            root = view,
            wishEvents = events,
            fragment = this,
            component = ComponentInjector.componentOf(this),
            userSurveyComponent = ComponentInjector.findComponent(view, UserSurveyComponent::class.java)
        )
    }

    override fun getComponentClass(): Class<TrialComponent> = TrialComponent::class.java

    override fun onDestroyView() {
        // Calls the presenter's start before super.onDestroyView, while the view still exists.
        renderer.start()
        super.onDestroyView()
    }

    override fun onPause() {
        // Records this screen on the tracker each time the fragment leaves the foreground.
        viewModel.screen = ScreenTracker.Screen.SETTINGS
        super.onPause()
    }

    override fun subscribe(observer: Observer<in Wish>) {
        events.subscribe(observer)
    }

    override fun reset() {
        // RootActivity.onBackPressed calls reset on the BaseFragment in its root container, so a
        // back press here goes to the presenter's goBack.
        renderer.goBack()
    }

    //region state dispatch
    override fun accept(state: SettingsState) {
        renderer.render(state)
    }

    companion object {
        private fun dispatchState(
            fragment: SettingsFragment,
            state: PendingEffect
        ) = fragment.renderer.handleNews(state)

    }
    //endregion
}

package com.dradario.layers.feature.dashboard.ui

import android.os.Bundle
import android.view.View
import app.academy.contract.DashboardAction
import app.academy.contract.DashboardState
import app.component3.ComponentInjector
import app.component4.ComponentHolder
import app.dashboard.DashboardHolder
import beat.maker.studio.make.your.own.music.song.creator.R
import com.dradario.layers.common.ui.BaseFragment
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import di.component.AppComponent
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.functions.Consumer

/**
 * Hosts the bottom tabs and the recent pack card. Publishes dashboard actions through subscribe and
 * renders DashboardState through accept, so DashboardBinder can wire it in both directions.
 */
class DashboardFragment : BaseFragment(R.layout.fragment_dashboard), ComponentHolder,
    ObservableSource<DashboardAction>, Consumer<DashboardState> {

    private lateinit var holder: DashboardHolder

    private val events: Relay<DashboardAction> = PublishRelay.create()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val component: AppComponent = with(ComponentInjector) { getComponentForContainer() }
        holder = DashboardHolder(view, events, this, childFragmentManager, component, savedInstanceState)
    }

    override fun getComponentClass(): Class<AppComponent> = AppComponent::class.java

    override fun reset() {
        holder.refreshFragment()
    }

    override fun subscribe(observer: Observer<in DashboardAction>) {
        events.subscribe(observer)
    }

    override fun accept(state: DashboardState) {
        holder.render(state)
    }
}

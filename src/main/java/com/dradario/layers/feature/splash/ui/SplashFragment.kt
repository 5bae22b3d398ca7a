/*
 * Shows the splash layout and wires itself into SplashBindings, which receives the fragment as
 * both event source and state consumer. Rendering is a no-op, and the bindings follow the view's
 * lifecycle owner.
 */
package com.dradario.layers.feature.splash.ui

import app.component4.ComponentHolder
import dependencies.AppDependencies
import contract.SplashEvent
import app.splash.SplashState
import com.dradario.layers.common.ui.BaseFragment
import com.dradario.layers.feature.splash.R
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import splash.SplashBindings
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.functions.Consumer
import android.os.Bundle
import android.view.View
import androidx.transition.Fade
import app.component3.ComponentInjector

class SplashFragment : BaseFragment(R.layout.fragment_splash), ComponentHolder,
    ObservableSource<SplashEvent>, Consumer<SplashState> {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set before the flow starts so that the fade applies when this fragment is replaced.
        exitTransition = Fade()
        startSplashFlow()
    }

    override fun getComponentClass(): Class<out Any?> = AppDependencies::class.java

    override fun accept(state: SplashState) {
        // The splash screen has no state to render
    }

    //region state dispatching
    private val events: Relay<SplashEvent> = PublishRelay.create()
    override fun subscribe(observer: Observer<in SplashEvent>) {
        events.subscribe(observer)
    }
    //endregion

    fun startSplashFlow() {
        // Uses viewLifecycleOwner, which throws before the view exists, so this may only run from
        // onViewCreated onward.
        ComponentInjector.componentOf<AppDependencies>(this).let {
            SplashBindings(
                viewLifecycleOwner,
                it.state,
                it.viewConfig
            )
        }.bind(this)
    }
}

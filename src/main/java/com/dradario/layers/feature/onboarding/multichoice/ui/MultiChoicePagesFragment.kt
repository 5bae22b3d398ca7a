package com.dradario.layers.feature.onboarding.multichoice.ui

import academy.model.ButtonConfig
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.component3.ComponentInjector
import app.component4.ComponentHolder
import app.di4.AppComponent
import app.onboarding.multichoice.MultiChoicePagesView
import com.dradario.layers.common.ui.BaseFragment
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.functions.Consumer
import promo.onboarding.state.MultiChoicePagesState
import promo.onboarding.state.ScreenEvent
import resources.R

/**
 * Hosts the multi-choice onboarding pages: publishes the page events of the view and renders the
 * pages state through MultiChoicePagesView.
 */
internal class MultiChoicePagesFragment : BaseFragment(R.layout.fragment_multi_choice_pages),
    ComponentHolder,
    ObservableSource<ScreenEvent>,
    Consumer<MultiChoicePagesState> {

    private lateinit var renderer: MultiChoicePagesView

    private val wishRelay: Relay<ScreenEvent> = PublishRelay.create()

    override fun reset() {
        renderer.onNavigateBack()
    }

    override fun subscribe(observer: Observer<in ScreenEvent>) {
        wishRelay.subscribe(observer)
    }

    override fun accept(state: MultiChoicePagesState) {
        renderer.render(state)
    }

    override fun getComponentClass(): Class<*> = AppComponent::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val argument = requireArguments().getSerializable(ARG_BUTTON_CONFIG) as ButtonConfig
        renderer = MultiChoicePagesView(
            view,
            this,
            ComponentInjector.getComponent(this) as AppComponent,
            argument,
            wishRelay
        )
    }

    companion object {

        private const val ARG_BUTTON_CONFIG = "arg_button_config"

        fun newInstance(argument: ButtonConfig): MultiChoicePagesFragment {
            val fragment = MultiChoicePagesFragment()
            fragment.arguments = bundleOf(ARG_BUTTON_CONFIG to argument)
            return fragment
        }
    }
}

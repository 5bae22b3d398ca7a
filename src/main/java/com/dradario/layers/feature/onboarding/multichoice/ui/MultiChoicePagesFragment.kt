/*
 * Links the multi-choice onboarding pages to a presenter in both directions. The ButtonConfig that
 * newInstance puts into the arguments is read back in onViewCreated and passed, with the shared
 * events relay, to a new MultiChoicePagesView. Subscribers receive whatever that view pushes into
 * the relay, and each accepted state is rendered by it. reset, accept and the view's events all
 * depend on onViewCreated having run first.
 */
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
 * The multi-choice onboarding pages: publishes the screen's events through subscribe and renders
 * the pages state through accept, so PagesPresenterBinder can wire it in both directions.
 */
class MultiChoicePagesFragment : BaseFragment(R.layout.fragment_multi_choice_pages), ComponentHolder,
    ObservableSource<ScreenEvent>, Consumer<MultiChoicePagesState> {

    /**
     * Set in onViewCreated; reset or accept before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var renderer: MultiChoicePagesView

    /**
     * Shared with the renderer, which pushes the screen events; subscribers see only events sent
     * after they subscribe.
     */
    private val events: Relay<ScreenEvent> = PublishRelay.create()

    override fun getComponentClass(): Class<*> = AppComponent::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws when the fragment has no arguments, and the cast fails when the
        // key is absent, so the fragment must be made through newInstance.
        val argument = requireArguments().getSerializable(ARG_NAVIGATION_MULTI_CHOICE_PAGES) as ButtonConfig
        // The component lookup is cast to AppComponent, which throws ClassCastException if the
        // holder yields another component type.
        renderer = MultiChoicePagesView(view, this, ComponentInjector.getComponent(this) as AppComponent, argument, events)
    }

    /**
     * Going back is delegated to the view, so reset works only after the view exists.
     */
    override fun reset() {
        renderer.onNavigateBack()
    }

    override fun subscribe(observer: Observer<in ScreenEvent>) {
        events.subscribe(observer)
    }

    override fun accept(state: MultiChoicePagesState) {
        renderer.render(state)
    }

    companion object {
        private const val ARG_NAVIGATION_MULTI_CHOICE_PAGES = "arg_navigation_multi_choice_pages"

        /**
         * Stores the argument under the same key that onViewCreated reads it back from.
         */
        fun newInstance(argument: ButtonConfig): MultiChoicePagesFragment {
            return MultiChoicePagesFragment().apply {
                arguments = bundleOf(ARG_NAVIGATION_MULTI_CHOICE_PAGES to argument)
            }
        }
    }
}

/*
 * Builds a MultiChoiceStartView over each new view and forwards reset to it as exit. When the view
 * is destroyed, it releases the view's subscriptions through disposeAll before the base class
 * tears the view down.
 */
package com.dradario.layers.feature.onboarding.multichoice.ui

import android.os.Bundle
import android.view.View
import app.component3.ComponentInjector
import app.component4.ComponentHolder
import app.di4.AppComponent
import app.onboarding.multichoice.MultiChoiceStartView
import com.dradario.layers.common.ui.BaseFragment
import resources.R

/**
 * The multi-choice onboarding's start page, bound by MultiChoiceStartView.
 */
class MultiChoiceStartPageFragment : BaseFragment(R.layout.fragment_multi_choice_start_page), ComponentHolder {

    private lateinit var renderer: MultiChoiceStartView

    override fun getComponentClass(): Class<*> = AppComponent::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        renderer = MultiChoiceStartView(view, ComponentInjector.getComponent(this) as AppComponent)
    }

    override fun reset() {
        renderer.exit()
    }

    override fun onDestroyView() {
        // Runs before super so the renderer's subscriptions end while its view still exists; the
        // next onViewCreated builds a fresh renderer.
        renderer.disposeAll()
        super.onDestroyView()
    }
}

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
 * The start page of the multi-choice onboarding; MultiChoiceStartView plays the entrance and opens
 * the first page.
 */
internal class MultiChoiceStartPageFragment : BaseFragment(R.layout.fragment_multi_choice_start_page),
    ComponentHolder {

    private var startView: MultiChoiceStartView? = null

    override fun reset() {
        startView?.exit()
    }

    override fun getComponentClass(): Class<*> = AppComponent::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startView = MultiChoiceStartView(view, ComponentInjector.getComponent(this) as AppComponent)
    }

    override fun onDestroyView() {
        startView?.disposeAll()
        startView = null
        super.onDestroyView()
    }
}

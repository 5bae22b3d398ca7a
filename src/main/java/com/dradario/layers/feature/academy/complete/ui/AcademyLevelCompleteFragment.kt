package com.dradario.layers.feature.academy.complete.ui

import academy.model.LevelResult
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.academy.levelcomplete.LevelCompleteHolder
import app.component3.ComponentInjector
import app.component4.ComponentHolder
import app.resources2.R
import com.dradario.layers.common.ui.BaseFragment
import di.AppComponent

/**
 * The academy's level-complete screen for one LevelResult, bound by LevelCompleteHolder.
 */
class AcademyLevelCompleteFragment : BaseFragment(R.layout.fragment_academy_level_complete), ComponentHolder {

    override fun getComponentClass(): Class<*> = AppComponent::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val argument = requireArguments().getSerializable(ARG_NAVIGATION_LEVEL_COMPLETE) as LevelResult
        LevelCompleteHolder(view, argument, ComponentInjector.getComponent(this) as AppComponent)
    }

    companion object {
        private const val ARG_NAVIGATION_LEVEL_COMPLETE = "arg_navigation_level_complete"

        fun newInstance(argument: LevelResult): Fragment {
            return AcademyLevelCompleteFragment().apply {
                arguments = bundleOf(ARG_NAVIGATION_LEVEL_COMPLETE to argument)
            }
        }
    }
}

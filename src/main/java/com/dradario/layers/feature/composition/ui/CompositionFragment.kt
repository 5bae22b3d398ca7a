package com.dradario.layers.feature.composition.ui

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.resources.LayoutRes
import app.component4.ComponentHolder
import app.component3.ComponentInjector
import app.composition.CompositionScreen2
import app.track.raiseSilentVolume
import com.dradario.layers.common.navigation.argument.CompositionNavigationArgument
import com.dradario.layers.common.ui.BaseFragment
import component.AppComponent
import screen.ScreenTracker
import app.util.lazyUnsynchronized

class CompositionFragment : BaseFragment(LayoutRes.fragment_composition),
    ComponentHolder {

    private lateinit var renderer: CompositionScreen2
    /**
     * Narrowed to Class<AppComponent>, which still satisfies the Class<*> contract.
     */
    override val componentClass: Class<AppComponent>
        get() = AppComponent::class.java
    /**
     * The component is looked up on first use. The lazy is unsynchronized, so access it from the
     * main thread only.
     */
    private val store by lazyUnsynchronized { (ComponentInjector.componentOf(this) as AppComponent).screenTracker }

    override fun reset() = renderer.handleSaveResultBack()
    override fun onDestroyView() {
        renderer.resetState()
        super.onDestroyView()
    }

    override fun onPause() {
        // Records this screen as the current one each time the fragment pauses.
        store.screen = ScreenTracker.Screen.COMPOSITION
        super.onPause()
    }

    override fun onStop() {
        // Playback is stopped before super.onStop.
        renderer.stopPlaying()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws if the bundle or entry is missing or has the wrong type. Create the fragment
        // through newInstance.
        val argument = requireArguments().getSerializable(ARG_NAVIGATION_COMPOSITION) as CompositionNavigationArgument
        // Rebuilt on every view creation and given no restore or first-view flag.
        renderer = CompositionScreen2(
            view,
            lifecycle,
            childFragmentManager,
            viewLifecycleOwner,
            argument,
            ComponentInjector.componentOf(this) as AppComponent
        )
        // Runs on every view creation, after the screen has been built.
        requireContext().raiseSilentVolume()
    }

    companion object {
        private const val ARG_NAVIGATION_COMPOSITION = "arg_navigation_composition"

        /**
         * Creates a new instance of [CompositionFragment] for the given [argument]
         */
        fun newInstance(argument: CompositionNavigationArgument): Fragment {
            return CompositionFragment().apply {
                arguments = bundleOf(
                    ARG_NAVIGATION_COMPOSITION to argument
                )
            }
        }
    }
}

/*
 * Shows the academy composition screen through a CompositionScreen built in onViewCreated from the
 * serialized argument, the AppComponent, a main-looper Handler and both the fragment and view
 * lifecycles. The fragment forwards lifecycle events to it: startControls after onStart,
 * releaseResources before onStop, clearFieldState before the view is destroyed, and onBackPressed
 * from reset. renderer is lateinit, so none of these may run before onViewCreated.
 */
package com.dradario.layers.feature.composition.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.resources.LayoutRes
import app.component4.ComponentHolder
import app.component3.ComponentInjector
import app.composition.CompositionScreen
import app.track.raiseSilentVolume
import com.dradario.layers.common.navigation.argument.AcademyCompositionNavigationArgument
import com.dradario.layers.common.ui.BaseFragment
import component.AppComponent

class CompositionAcademyFragment : BaseFragment(LayoutRes.fragment_composition_academy),
    ComponentHolder {

    private lateinit var renderer: CompositionScreen
    override fun getComponentClass(): Class<*> =
        AppComponent::class.java
    /**
     * Created once per fragment, so the same main-thread Handler is given to every
     * CompositionScreen built across view re-creations.
     */
    private val handler = Handler(Looper.getMainLooper())
    // Becomes true once the view has been created, so later re-creations can be told apart
    private var initialized = false

    override fun reset() = renderer.onBackPressed()
    override fun onDestroyView() {
        renderer.clearFieldState()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        renderer.startControls()
    }

    override fun onStop() {
        renderer.releaseResources()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val argument = requireArguments().getSerializable(ARG_NAVIGATION_COMPOSITION_ACADEMY) as AcademyCompositionNavigationArgument

        // The last two flags let the screen tell restored state (savedInstanceState non-null) from
        // a rebuilt view of a live instance (initialized already true). On the very first creation
        // both are false.
        renderer = CompositionScreen(
            view,
            handler,
            lifecycle,
            viewLifecycleOwner,
            childFragmentManager,
            argument,
            ComponentInjector.componentOf(this) as AppComponent,
            savedInstanceState != null,
            initialized
        )
        initialized = true
        requireContext().raiseSilentVolume()
    }

    companion object {
        private const val ARG_NAVIGATION_COMPOSITION_ACADEMY = "arg_navigation_composition_academy"

        /**
         * Creates a new instance of [CompositionAcademyFragment] for the given [argument]
         */
        fun newInstance(argument: AcademyCompositionNavigationArgument): Fragment {
            return CompositionAcademyFragment().apply {
                arguments = bundleOf(
                    ARG_NAVIGATION_COMPOSITION_ACADEMY to argument
                )
            }
        }
    }
}

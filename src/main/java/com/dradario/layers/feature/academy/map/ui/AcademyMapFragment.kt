/*
 * Shows the academy level map by building an AcademyMapViewHolder in onViewCreated from the
 * serialized AcademyNavigationArgument and the AppComponent. Ui models given to accept go straight
 * to the holder, and LevelState values that the holder pushes into the events relay reach anyone
 * subscribed to this fragment. reset and accept read the lateinit renderer, so they must not run
 * before onViewCreated.
 */
package com.dradario.layers.feature.academy.map.ui

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import academy.map.ui2.AcademyMapUiModel
import academy.map.ui.AcademyMapViewHolder
import app.academy.model2.LevelState
import app.academy.resources.LayoutResources
import app.component4.ComponentHolder
import app.component3.ComponentInjector
import com.dradario.layers.common.navigation.argument.AcademyNavigationArgument
import com.dradario.layers.common.ui.BaseFragment
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import di.AppComponent
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.functions.Consumer

class AcademyMapFragment :
    BaseFragment(LayoutResources.fragment_academy_map),
    ComponentHolder,
    ObservableSource<LevelState>,
    Consumer<AcademyMapUiModel> {

    /**
     * The relay lives as long as the fragment, so subscriptions survive view re-creation. Being a
     * PublishRelay, it replays no earlier LevelState to a late subscriber.
     */
    private val events: Relay<LevelState> = PublishRelay.create()
    private lateinit var renderer: AcademyMapViewHolder

    override fun getComponentClass(): Class<*> =
        AppComponent::class.java
    override fun reset() = renderer.onContinueClick()
    override fun subscribe(observer: Observer<in LevelState>) = events.subscribe(observer)
    override fun accept(uiModel: AcademyMapUiModel) = renderer.render(uiModel)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val argument = requireArguments().getSerializable(ARG_NAVIGATION_ACADEMY_MAP) as AcademyNavigationArgument
        // A new holder replaces the previous one on each view creation. No saved-state or
        // re-creation flags are passed, so every creation builds it the same way.
        renderer = AcademyMapViewHolder(view, events, this@AcademyMapFragment, argument, ComponentInjector.componentOf(this) as AppComponent)
    }

    companion object {
        private const val ARG_NAVIGATION_ACADEMY_MAP = "arg_navigation_academy_map"

        /**
         * Creates a new instance of [AcademyMapFragment] for the given [argument]
         */
        fun newInstance(argument: AcademyNavigationArgument): Fragment {
            return AcademyMapFragment().apply {
                arguments = bundleOf(
                    ARG_NAVIGATION_ACADEMY_MAP to argument
                )
            }
        }
    }
}

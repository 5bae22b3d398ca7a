/*
 * Shows the academy congratulations screen by building an AcademyCongratulationsPresenter in
 * onViewCreated and forwarding work to it: ui models from accept, effects from renderInput, and
 * lifecycle calls for the border animation. Wishes that the presenter pushes into the events relay
 * reach anyone subscribed to this fragment. Every forwarding member reads the lateinit renderer,
 * so none of them may run before onViewCreated.
 */
package com.dradario.layers.feature.academy.congratulation.ui

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.academy.resources.LayoutResources
import app.academy.state.AcademyEffect
import app.academy.state.AcademyWish
import academy.ui.AcademyCongratulationsPresenter
import app.component4.ComponentHolder
import app.component3.ComponentInjector
import app.util.lazyUnsynchronized
import com.dradario.layers.common.navigation.argument.AcademyCongratulationsNavigationArgument
import com.dradario.layers.common.ui.BaseFragment
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import congrats.CongratsUiModel
import di.AppComponent
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.functions.Consumer
import screen.ScreenTracker

class AcademyCongratulationsFragment :
    BaseFragment(LayoutResources.fragment_academy_congratulations),
    ComponentHolder,
    ObservableSource<AcademyWish>,
    Consumer<CongratsUiModel> {

    /**
     * The relay is held by the fragment rather than the view, so subscriptions outlive view
     * re-creation. A PublishRelay replays nothing, so a subscriber sees only wishes emitted after
     * it subscribes.
     */
    private val events: Relay<AcademyWish> = PublishRelay.create()
    private lateinit var renderer: AcademyCongratulationsPresenter
    // Becomes true once the view has been created, so later re-creations can be told apart
    private var initialized = false

    internal val renderInput = Consumer<AcademyEffect> { renderer.handleNews(it) }
    /**
     * Resolved on first use, which is the first onPause.
     */
    private val store by lazyUnsynchronized { (ComponentInjector.componentOf(this) as AppComponent).getTracker3() }

    override fun getComponentClass(): Class<*> =
        AppComponent::class.java
    override fun reset() = renderer.goToNextTask()
    override fun subscribe(observer: Observer<in AcademyWish>) = events.subscribe(observer)
    override fun accept(uiModel: CongratsUiModel) = renderer.render(uiModel)
    override fun onDestroyView() {
        renderer.unregisterPageCallback()
        super.onDestroyView()
    }

    override fun onPause() {
        store.screen = ScreenTracker.Screen.CONGRATULATION
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        renderer.startBorderAnimation()
    }

    override fun onStop() {
        // Stopped before super.onStop, mirroring onStart, which starts the animation only after
        // super.onStart.
        renderer.stopBorderAnimation()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws if the fragment was not created through newInstance.
        val argument = requireArguments().getSerializable(ARG_NAVIGATION_ACADEMY_CONGRATULATIONS) as AcademyCongratulationsNavigationArgument
        // Here initialized still holds its previous value: false on this instance's first view,
        // and true when the view is rebuilt, for example on return from the back stack.
        // savedInstanceState is non-null only when state was restored.
        renderer = AcademyCongratulationsPresenter(
            view, events, lifecycle, this@AcademyCongratulationsFragment, argument, ComponentInjector.componentOf(this) as AppComponent, savedInstanceState != null, initialized
        )
        initialized = true
    }

    companion object {
        private const val ARG_NAVIGATION_ACADEMY_CONGRATULATIONS = "arg_navigation_academy_congratulations"

        /**
         * Creates a new instance of [AcademyCongratulationsFragment] for the given [argument]
         */
        fun newInstance(argument: AcademyCongratulationsNavigationArgument): Fragment {
            return AcademyCongratulationsFragment().apply {
                arguments = bundleOf(
                    ARG_NAVIGATION_ACADEMY_CONGRATULATIONS to argument
                )
            }
        }
    }
}

/*
 * Shows the pack details screen as a fragment bridging a stream-driven screen object and the rest
 * of the app. Incoming UI models and effects are handed to a RenreFenScreen built in
 * onViewCreated, and route events leave through a relay that observers subscribe to. The screen
 * gets its navigation argument from the fragment's arguments bundle.
 */
package com.dradario.layers.feature.packs.details.ui

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.doOnPreDraw
import com.dradario.layers.common.navigation.argument.RenreFenNavigationArgument
import com.dradario.layers.common.ui.BaseFragment
import app.component5.AppComponent
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import app.packs4.PackEvent
import app.packs4.PackRoute
import app.component4.ComponentHolder
import app.component3.ComponentInjector
import layouts.Layouts
import shop.state.ShopState as PacksDetailsUiModel
import renrefen.RenreFenScreen
import io.reactivex.ObservableSource
import io.reactivex.Observer
import transitions.PacksDetailsTransition
import io.reactivex.functions.Consumer
class RenreFenFragment : BaseFragment(Layouts.fragment_pack_details), ComponentHolder, ObservableSource<PackRoute>, Consumer<PacksDetailsUiModel> {

    /**
     * PublishRelay forwards only routes emitted after a subscription and never terminates; it is
     * handed to RenreFenScreen as its output.
     */
    private val stateRelay: Relay<PackRoute> = PublishRelay.create()
    private val actionConsumer: Consumer<PackEvent> = Consumer { action ->
        renderer.handleEffect(action)
    }
    /**
     * Assigned in onViewCreated; reset, accept, the action consumer and onPause throw if reached
     * before then.
     */
    private lateinit var renderer: RenreFenScreen

    override fun reset() {
        renderer.onBack()
    }

    override fun subscribe(observer: Observer<in PackRoute>) {
        stateRelay.subscribe(observer)
    }

    override fun accept(uiModel: PacksDetailsUiModel) {
        renderer.renderUiState(uiModel)
    }

    fun getActionConsumer(): Consumer<PackEvent> = actionConsumer

    override fun getComponentClass(): Class<*> = AppComponent::class.java

    companion object Factory {
        fun newInstance(argument: RenreFenNavigationArgument): RenreFenFragment {
            val fragment = RenreFenFragment()
            // The key must match the one read in onViewCreated, and the argument is stored as a
            // Serializable.
            fragment.arguments = bundleOf("arg_navigation_packs_details" to argument)
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val sharedTransition = PacksDetailsTransition()
        this.enterTransition = sharedTransition

        // The enter transition waits for the view's first pre-draw, so it starts with laid-out
        // content.
        postponeEnterTransition()
        view.doOnPreDraw { startPostponedEnterTransition() }

        val argument = requireArguments().getSerializable("arg_navigation_packs_details") as RenreFenNavigationArgument
        renderer = RenreFenScreen(view, stateRelay, this, argument, ComponentInjector.getComponent(this) as AppComponent)
    }

    override fun onPause() {
        renderer.onCloseRequested()
        super.onPause()
    }
}

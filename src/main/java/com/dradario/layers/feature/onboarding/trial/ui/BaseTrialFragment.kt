/*
 * Base for the trial paywall screens; subclasses only choose a layout. newInstance picks the
 * subclass from argument.isAnimated and stores the argument in the Bundle. onViewCreated reads the
 * argument back and builds a TrialScreenView that gets the relay to publish PaywallState wishes
 * on. TrialState and PurchaseRoute values coming in are forwarded to that renderer, and so are the
 * lifecycle callbacks. The renderer is lateinit, so accept, renderActions, reset or any lifecycle
 * hook that runs before onViewCreated throws UninitializedPropertyAccessException.
 */
package com.dradario.layers.feature.onboarding.trial.ui

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import com.dradario.layers.common.ui.BaseFragment
import app.component4.ComponentHolder
import app.di4.AppComponent
import app.component3.ComponentInjector
import androidx.core.os.bundleOf
import navigation.TrialNavigationArgument
import altalor.TrialScreenView
import screen.ScreenTracker
import io.reactivex.ObservableSource
import io.reactivex.Observer
import app.purchase.state.PaywallState
import app.purchase.state.PurchaseRoute
import app.purchase.state.TrialState
import app.util.lazyUnsynchronized
import io.reactivex.functions.Consumer

abstract class BaseTrialFragment(@LayoutRes layoutResId: Int) :
    BaseFragment(layoutResId),
    ComponentHolder,
    ObservableSource<PaywallState>,
    Consumer<TrialState> {

    private lateinit var renderer: TrialScreenView

    /**
     * Exposed so routes from outside can reach the renderer; it is usable only once the view
     * exists.
     */
    val renderActions: Consumer<PurchaseRoute> = Consumer { action ->
        renderer.showNews(action)
    }

    private val wishRelay: com.jakewharton.rxrelay2.Relay<PaywallState> = com.jakewharton.rxrelay2.PublishRelay.create()

    /**
     * The component is looked up on first access and the result is then cached for the fragment's
     * lifetime.
     */
    val analytics: ScreenTracker by lazyUnsynchronized {
        (ComponentInjector.getComponent(this) as AppComponent).tracker3
    }

    override fun reset() {
        renderer.onRetryClick()
    }

    override fun subscribe(observer: Observer<in PaywallState>) {
        wishRelay.subscribe(observer)
    }

    override fun accept(state: TrialState) = renderer.render(state)

    override fun getComponentClass(): Class<*> = AppComponent::class.java

    /**
     * When the activity is only changing configuration, for example on rotation, requestPurchase
     * is skipped, so it runs only when the fragment is destroyed for good.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!requireActivity().isChangingConfigurations) {
            renderer.requestPurchase()
        }
    }

    /**
     * The renderer is called before super.onDestroyView, while the view hierarchy still exists.
     */
    override fun onDestroyView() {
        renderer.startCoversAnimation()
        super.onDestroyView()
    }

    override fun onPause() {
        renderer.pauseCoversAnimation()
        // Marks TRIAL as the tracked screen each time the fragment pauses.
        analytics.screen = ScreenTracker.Screen.TRIAL
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        renderer.stopCoversAnimation()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // A missing key makes getSerializable return null and the cast throw, so the fragment must
        // be created through newInstance.
        val arguments = requireArguments().getSerializable(ARG_NAVIGATION_TRIAL) as TrialNavigationArgument
        enterTransition = com.google.android.material.transition.MaterialFadeThrough()
        renderer = TrialScreenView(
            view,
            this,
            arguments,
            ComponentInjector.getComponent(this) as AppComponent,
            wishRelay
        )
    }

    companion object {
        private const val ARG_NAVIGATION_TRIAL = "arg_navigation_trial"

        /**
         * For example, an argument with isAnimated true yields a TrialAnimatedFragment using
         * fragment_trial_animated; false yields a TrialFragment.
         */
        fun newInstance(argument: TrialNavigationArgument): BaseTrialFragment {
            val fragment: BaseTrialFragment
            if (argument.isAnimated) {
                fragment = TrialAnimatedFragment()
            } else {
                fragment = TrialFragment()
            }
            fragment.arguments = bundleOf(ARG_NAVIGATION_TRIAL to argument)
            return fragment
        }
    }
}

/*
 * Shows the first onboarding screen, with the drawing and the user input handed to an
 * OnboardingViewHolder that is built in onViewCreated. That holder receives the view, this
 * fragment, the AppComponent, the relay and an animation flag read from the arguments. Anything it
 * pushes into wishRelay reaches whoever subscribes to this fragment. Incoming OnboardingState is
 * ignored. Because renderer is lateinit, calling reset() before onViewCreated throws
 * UninitializedPropertyAccessException.
 */
package com.dradario.layers.feature.onboarding.preshow.ui

import android.os.Bundle
import android.view.View
import com.dradario.layers.common.ui.BaseFragment
import app.component4.ComponentHolder
import app.di4.AppComponent
import app.component3.ComponentInjector
import androidx.core.os.bundleOf
import app.onboarding.OnboardingScreen
import app.onboarding.OnboardingState
import onboarding2.OnboardingViewHolder
import resources.R
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.functions.Consumer

class OnboardingFragment : BaseFragment(R.layout.fragment_onboarding),
    ComponentHolder,
    ObservableSource<OnboardingScreen>,
    Consumer<OnboardingState> {

    /**
     * Assigned only in onViewCreated, so it is tied to the current view and replaced each time the
     * view is recreated.
     */
    private lateinit var renderer: OnboardingViewHolder

    /**
     * A PublishRelay keeps no values, so an observer gets only the screens emitted after it
     * subscribed.
     */
    private val wishRelay: com.jakewharton.rxrelay2.Relay<OnboardingScreen> = com.jakewharton.rxrelay2.PublishRelay.create()

    override fun reset() {
        renderer.emitSkipEvent()
    }

    override fun subscribe(observer: Observer<in OnboardingScreen>) {
        wishRelay.subscribe(observer)
    }

    /**
     * State is deliberately dropped; the view holder drives what is shown.
     */
    override fun accept(state: OnboardingState) = Unit

    override fun getComponentClass(): Class<*> = AppComponent::class.java

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Falls back to false when the key is missing, but requireArguments() throws
        // IllegalStateException if the fragment has no arguments at all, so it must be created
        // through newInstance.
        val isAnimated = requireArguments()
            .getBoolean(ARG_NAVIGATION_OB_PRE_SHOW, false)
        renderer = OnboardingViewHolder(view, this, ComponentInjector.getComponent(this) as AppComponent, wishRelay, isAnimated)
        enterTransition = com.google.android.material.transition.MaterialFade()
        exitTransition = com.google.android.material.transition.MaterialSharedAxis(2, true)
        // Page(0) is sent only on first creation, so a restored fragment keeps its page instead of
        // being reset to the start.
        if (savedInstanceState == null) {
            (ComponentInjector.getComponent(this) as AppComponent).bannerStore.accept(OnboardingScreen.Page(0))
        }
    }

    companion object {

        private const val ARG_NAVIGATION_OB_PRE_SHOW = "arg_navigation_ob_pre_show"

        /**
         * The flag goes into the Bundle rather than a field so it survives recreation and can be
         * read back in onViewCreated.
         */
        fun newInstance(isAnimated: Boolean): OnboardingFragment {
            val fragment = OnboardingFragment()
            fragment.arguments = bundleOf(ARG_NAVIGATION_OB_PRE_SHOW to isAnimated)
            return fragment
        }
    }
}

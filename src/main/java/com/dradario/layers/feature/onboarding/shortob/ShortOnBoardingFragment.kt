/*
 * Runs the short onboarding screen, whose single Next button turns taps into OnBoardingWish values
 * on a relay. The button label comes back as ShortOnBoardingState through accept. In onViewCreated
 * the views are looked up and styled first, Page(0) goes to bannerStore on first creation, and
 * then a ShortOnBoardingViewBinder links this fragment with a presenter from userStore and with
 * recordingStore. The views must be set before binder.bind(this), because states reaching accept
 * write to buttonNext.
 */
package com.dradario.layers.feature.onboarding.shortob

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.dradario.layers.common.ui.BaseFragment
import app.component4.ComponentHolder
import app.di4.AppComponent
import app.component3.ComponentInjector
import dev.chrisbanes.insetter.applyInsetter
import app.onboarding.OnboardingScreen
import resources.R
import app.onboarding.state.OnBoardingWish
import app.onboarding.state.ShortOnBoardingState
import app.onboarding3.ShortOnBoardingViewBinder
import io.reactivex.ObservableSource
import io.reactivex.Observer
import app.ui.util.getColorCompat
import io.reactivex.functions.Consumer

class ShortOnBoardingFragment :
    BaseFragment(R.layout.fragment_short_onboarding),
    ComponentHolder,
    ObservableSource<OnBoardingWish>,
    Consumer<ShortOnBoardingState> {

    /**
     * This is a PublishRelay, so a wish emitted before anything subscribes is lost.
     */
    private val wishRelay = com.jakewharton.rxrelay2.PublishRelay.create<OnBoardingWish>()
    private lateinit var buttonNext: Button
    private lateinit var backgroundView: ImageView
    private lateinit var binder: ShortOnBoardingViewBinder

    /**
     * Runs the base reset first, then emits Skip as if the user had asked to leave the screen.
     */
    override fun reset() {
        super.reset()
        wishRelay.accept(OnBoardingWish.Skip)
    }

    override fun subscribe(observer: Observer<in OnBoardingWish>) {
        wishRelay.subscribe(observer)
    }

    override fun accept(state: ShortOnBoardingState) {
        renderState(state)
    }

    /**
     * Called from onViewCreated once buttonNext is set, because it reads that field.
     */
    private fun applyButtonStyling() {
        // Applies the navigation bar insets to the button
        buttonNext.applyInsetter {
            type(navigationBars = true) {
                margin()
            }
        }
        // The outline shadow colour setters exist only from API 28, so older devices keep the
        // default shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            buttonNext.outlineAmbientShadowColor = requireContext().getColorCompat(R.color.burnt_sienna)
            buttonNext.outlineSpotShadowColor = requireContext().getColorCompat(R.color.burnt_sienna)
        }
    }

    /**
     * Only btnText is applied; no other part of the state is rendered.
     */
    private fun renderState(state: ShortOnBoardingState) {
        buttonNext.text = state.btnText
    }

    override fun getComponentClass(): Class<*> = AppComponent::class.java

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        buttonNext = view.findViewById(R.id.btn_next)
        backgroundView = view.findViewById(R.id.iv_background)
        enterTransition = com.google.android.material.transition.MaterialFade()
        exitTransition = com.google.android.material.transition.MaterialSharedAxis(2, true)
        applyButtonStyling()
        val component = ComponentInjector.getComponent(this) as AppComponent

        // Page(0) is sent only when the fragment is not being restored, so a saved position is
        // kept.
        if (savedInstanceState == null) {
            component.bannerStore.accept(OnboardingScreen.Page(0))
        }

        val presenter = component.userStore.createPresenter()
        val newsHandler = component.recordingStore
        // The binder gets viewLifecycleOwner rather than the fragment, which ties it to this view
        // instance; bind(this) passes this fragment as both the wish source and the state
        // consumer.
        binder = ShortOnBoardingViewBinder(viewLifecycleOwner, presenter, newsHandler)
        binder.bind(this)
        // Each tap emits one Continue, and repeated taps emit repeated wishes.
        buttonNext.setOnClickListener {
            wishRelay.accept(OnBoardingWish.Continue)
        }
    }
}

/*
 * Runs the onboarding start screen: it applies navigation bar insets, plays an entrance animation,
 * reports the first page to playbackStore and waits for the start button. A tap fetches the
 * multi-choice feature through component.imageLoader and picks the screen with the lowest
 * position. It turns that screen into a ButtonConfig and forwards the router to the page that
 * openFeed returns. The subscription sits in a CompositeDisposable that disposeAll clears.
 */
package app.onboarding.multichoice

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import app.di4.AppComponent
import academy.model.ButtonConfig
import app.util.addToComposite
import com.dradario.layers.util.promo.feature.MultiChoiceOnboardingFeature.MultiChoiceOnboardingScreen
import dev.chrisbanes.insetter.applyInsetter
import io.reactivex.disposables.CompositeDisposable
import resources.R
import io.reactivex.rxkotlin.subscribeBy

internal class MultiChoiceStartView(
    root: View,
    component: AppComponent
) {

    private val router = component.network
    private val pageMapper = component.dispatcher
    private val remoteConfig = component.imageLoader
    private val analytics = component.playbackStore
    private val disposables = CompositeDisposable()

    private fun bindStartButton(root: View) {
        root.findViewById<Button>(R.id.btn_multi_choice_start).setOnClickListener {
            loadRemoteConfig()
        }
    }

    private fun createTitleAnimator(root: View): AnimatorSet {
        val title = root.findViewById<TextView>(R.id.tv_multi_choice_start_app_name)
        // With a single value, ObjectAnimator starts from the view's current property value, so
        // the title moves from its layout offset to 0 and fades up to full alpha.
        val titleTranslateAnimator = ObjectAnimator.ofFloat(title, View.TRANSLATION_Y, 0f).apply {
            interpolator = OvershootInterpolator()
            duration = 1400
        }
        val titleFadeAnimator = ObjectAnimator.ofFloat(title, View.ALPHA, 1f).apply {
            interpolator = FastOutSlowInInterpolator()
            duration = 1400
        }
        return AnimatorSet().apply {
            play(titleTranslateAnimator).with(titleFadeAnimator)
        }
    }

    private fun createLogoAnimator(root: View): AnimatorSet {
        val imageLogo = root.findViewById<ImageView>(R.id.img_multi_choice_start_logo)
        val logoScaleXAnimator = ObjectAnimator.ofFloat(imageLogo, View.SCALE_X, 1f)
        val logoScaleYAnimator = ObjectAnimator.ofFloat(imageLogo, View.SCALE_Y, 1f)
        // Duration and interpolator set on an AnimatorSet apply to every child, so both scale axes
        // bounce together for 2000 ms.
        return AnimatorSet().apply {
            play(logoScaleXAnimator).with(logoScaleYAnimator)
            duration = 2000
            interpolator = BounceInterpolator()
        }
    }

    private fun createTextAnimator(root: View): AnimatorSet {
        val startMultiChoiceTextView = root.findViewById<TextView>(R.id.tv_multi_choice_start)
        val startMultiChoiceViewTranslate =
            ObjectAnimator.ofFloat(startMultiChoiceTextView, View.TRANSLATION_Y, 0f)

        val startMultiChoiceViewFade =
            ObjectAnimator.ofFloat(startMultiChoiceTextView, View.ALPHA, 1f)

        // No interpolator is set here, so both animations keep their default easing over the
        // shared 600 ms.
        return AnimatorSet().apply {
            play(startMultiChoiceViewFade).with(startMultiChoiceViewTranslate)
            duration = 600
        }
    }

    private fun setupPageContainer(root: View) {
        val container: ViewGroup = root.findViewById(R.id.multi_choice_start_page_container)
        // applies the navigation bar insets to the container
        container.applyInsetter {
            type(navigationBars = true) {
                padding()
            }
        }
    }

    /**
     * clear disposes the pending subscription but leaves the container usable, so a later tap can
     * subscribe again.
     */
    fun disposeAll() {
        disposables.clear()
    }

    fun exit() {
        router.goBack()
    }

    /**
     * This block comes after every property declaration, so router, analytics and disposables are
     * already set when the button and animations are wired.
     */
    init {
        setupPageContainer(root)
        bindStartButton(root)
        playEntrance(root)
        analytics.showFirstPage()
    }

    private fun loadRemoteConfig() {
        remoteConfig.multiChoiceOnboardingFeature()
            .map { feature -> feature.screens.minByOrNull { it.position }!! }
            .subscribeBy(onSuccess = {
                router.forward(pageMapper.openFeed(it.toArgument()))
            })
            .addToComposite(disposables)
    }

    /**
     * The screen's type name, button text and position are carried over into the page argument.
     */
    private fun MultiChoiceOnboardingScreen.toArgument(): ButtonConfig =
        ButtonConfig(type.toString(), buttonText, position)

    /**
     * The text waits for the 1400 ms title animation and then runs for 600 ms, so it ends at 2000
     * ms, the same moment as the logo, which starts at once.
     */
    private fun playEntrance(root: View) {
        val logoAnimator = createLogoAnimator(root)
        val titleAnimator = createTitleAnimator(root)
        val textAnimator = createTextAnimator(root)
        val allAnimators = AnimatorSet().apply {
            play(textAnimator).after(titleAnimator)
        }
        allAnimators.start()
        logoAnimator.start()
    }
}

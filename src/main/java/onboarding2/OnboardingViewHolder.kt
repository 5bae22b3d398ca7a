package onboarding2

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.onboarding.OnboardingScreen
import app.onboarding.OnboardingState
import app.onboarding.presenter.OnboardingBinder
import app.onboarding2.OnboardingPage
import app.di4.AppComponent
import app.ui.util.getColorCompat
import com.dradario.layers.feature.onboarding.preshow.ui.OnboardingFragment
import com.rd.PageIndicatorView
import dev.chrisbanes.insetter.InsetterDsl as InsetsConfig
import dev.chrisbanes.insetter.InsetterApplyTypeDsl as InsetsType
import dev.chrisbanes.insetter.applyInsetter
import com.jakewharton.rxrelay2.Relay as EventRelay
import resources.R
import com.google.android.material.transition.MaterialSharedAxis as PageTransition
import androidx.transition.TransitionManager as TransitionHelper

class OnboardingViewHolder(
    root: View,
    fragment: OnboardingFragment,
    component: AppComponent,
    private val wishEvents: EventRelay<OnboardingScreen>,
    private val isOnboardingAnimated: Boolean,
) {
    private val container: ViewGroup = root.findViewById(R.id.onboarding_container)
    private val continueButton: Button = root.findViewById(R.id.btn_continue)
    private val backgroundImage: ImageView = root.findViewById(R.id.iv_background)
    private val backgroundImageNext: ImageView = root.findViewById(R.id.iv_background_next)
    private val titleView: TextView = root.findViewById(R.id.tv_title)
    private val titleNextView: TextView = root.findViewById(R.id.tv_title_next)
    private val subtitleView: TextView = root.findViewById(R.id.tv_subtitle)
    private val subtitleNextView: TextView = root.findViewById(R.id.tv_subtitle_next)
    private val pageIndicator: PageIndicatorView = root.findViewById(R.id.view_indicator)

    /**
     * 1-based page number. setupViews replaces this 1 with the stored screen index before anything
     * reads it.
     */
    private var currentPage: Int = 1

    /**
     * setupViews has to run before the Page event so that event reports the stored index, not the
     * initial 1.
     */
    init {
        setupViews(root.context)
        bindLifecycle(fragment, component)
        setupClickListeners()
        wishEvents.accept(OnboardingScreen.Page(currentPage))
    }

    private fun bindLifecycle(fragment: OnboardingFragment, component: AppComponent) {
        val presenter = component.onboardingPresenter()
        val analytics = component.onboardingAnalytics()
        val newsListener = component.onboardingNewsListener()
        OnboardingBinder(fragment.viewLifecycleOwner, presenter, newsListener, analytics).bind(fragment)
    }

    private fun setupClickListeners() {
        continueButton.setOnClickListener {
            // Page 3 is the last page. The click emits Animation2 and leaves the views unchanged,
            // so this handler never moves currentPage past 3.
            if (currentPage == 3) {
                wishEvents.accept(OnboardingScreen.Animation2(isOnboardingAnimated))
                return@setOnClickListener
            } else {
                // Reports the page being left, before the increment.
                wishEvents.accept(OnboardingScreen.Page(currentPage))
            }

            // Pages alternate between the two stacked view sets
            val nextPage = onboardingPage(currentPage + 1)
            // Odd pages go in the first view set, even pages in the second. Leaving page 1 fills
            // the second set with page 2; currentPage then becomes 2, so only the second set is
            // shown.
            if (currentPage % 2 == 0) {
                showFirstPage(nextPage)
            } else {
                showSecondPage(nextPage)
            }

            continueButton.setText(nextPage.buttonRes)

            // Set before the increment, the old 1-based number equals the new page's 0-based
            // indicator position. Leaving page 1 selects position 1.
            pageIndicator.selection = currentPage

            // Begun before the visibility swap below, so the swap happens inside this transition.
            TransitionHelper.beginDelayedTransition(
                container,
                PageTransition(0, true)
            )

            currentPage++

            val isFirstPageVisible = currentPage % 2 != 0

            setFirstPageVisible(visible = isFirstPageVisible)
            setSecondPageVisible(visible = !isFirstPageVisible)
        }
    }

    /**
     * Any index outside 1..3, such as 0 or 4, falls back to the first page.
     */
    fun onboardingPage(pageIndex: Int) = when (pageIndex) {
        1 -> OnboardingPage.OnboardingPage1
        2 -> OnboardingPage.OnboardingPage2
        3 -> OnboardingPage.OnboardingPage3
        else -> OnboardingPage.OnboardingPage1
    }

    private fun setupViews(context: Context) {
        pageIndicator.applyInsetter(IndicatorInsetsConfigurator)
        continueButton.applyInsetter(ButtonInsetsConfigurator)

        // Outline shadow colors exist only from API 28 (P).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            continueButton.outlineAmbientShadowColor = context.getColorCompat(R.color.burnt_sienna)
            continueButton.outlineSpotShadowColor = context.getColorCompat(R.color.burnt_sienna)
        }

        currentPage = OnboardingState().screenIndex

        val nextPage = onboardingPage(currentPage)

        // Only content is set here; the visibility of the two sets stays as the layout defines it.
        showFirstPage(nextPage)

        continueButton.setText(nextPage.buttonRes)
    }

    private fun showFirstPage(item: OnboardingPage) {
        backgroundImage.setImageResource(item.bgRes)
        titleView.setText(item.titleRes)
        subtitleView.setText(item.subtitleRes)
    }

    private fun showSecondPage(item: OnboardingPage) {
        backgroundImageNext.setImageResource(item.bgRes)
        titleNextView.setText(item.titleRes)
        subtitleNextView.setText(item.subtitleRes)
    }

    /**
     * Finishes onboarding whatever the current page is.
     */
    fun emitSkipEvent() {
        wishEvents.accept(OnboardingScreen.Finished)
    }

    /**
     * GONE rather than INVISIBLE, so the hidden set takes no layout space.
     */
    private fun setFirstPageVisible(visible: Boolean) {
        backgroundImage.visibility = if (visible) View.VISIBLE else View.GONE
        titleView.visibility = if (visible) View.VISIBLE else View.GONE
        subtitleView.visibility = if (!visible) View.GONE else View.VISIBLE
    }

    private fun setSecondPageVisible(visible: Boolean) {
        backgroundImageNext.visibility = if (visible) View.VISIBLE else View.GONE
        titleNextView.visibility = if (visible) View.VISIBLE else View.GONE
        subtitleNextView.visibility = if (!visible) View.GONE else View.VISIBLE
    }

    private object IndicatorInsetsConfigurator : (InsetsConfig) -> Unit {
        override fun invoke(insetsConfig: InsetsConfig) {
            insetsConfig.type(false, true, false, false, false, false, false, false, IndicatorTypeConfigurator)
        }

        object IndicatorTypeConfigurator : (InsetsType) -> Unit {
            override fun invoke(insetsType: InsetsType) {
                insetsType.padding()
            }
        }
    }

    /**
     * Same flags and padding as IndicatorInsetsConfigurator.
     */
    private object ButtonInsetsConfigurator : (InsetsConfig) -> Unit {
        override fun invoke(insetsConfig: InsetsConfig) {
            insetsConfig.type(false, true, false, false, false, false, false, false, ButtonTypeConfigurator)
        }

        object ButtonTypeConfigurator : (InsetsType) -> Unit {
            override fun invoke(insetsType: InsetsType) {
                insetsType.padding()
            }
        }
    }
}

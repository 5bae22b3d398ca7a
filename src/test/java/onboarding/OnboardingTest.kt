/*
 * Runs once for each onboarding type. The parameters pair each type with the fragment it should
 * open first and the texts to tap through it. A shadow of the feature cache answers the config
 * calls with features built from the companion's given, which the test sets to its own type before
 * the activity starts. The test waits for the first fragment, taps each text once it shows, waits
 * for the trial fragment and taps Close. It then checks the dashboard and the stored
 * onboarding-passed flag.
 */
package onboarding

import androidx.fragment.app.Fragment
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import com.dradario.layers.feature.dashboard.ui.DashboardFragment
import com.dradario.layers.feature.onboarding.multichoice.ui.MultiChoiceStartPageFragment
import com.dradario.layers.feature.onboarding.preshow.ui.OnboardingFragment
import com.dradario.layers.feature.onboarding.shortob.ShortOnBoardingFragment
import com.dradario.layers.feature.onboarding.trial.ui.BaseTrialFragment
import com.dradario.layers.root.ui.RootActivity
import com.dradario.layers.util.promo.feature.MultiChoiceOnboardingFeature
import com.dradario.layers.util.promo.feature.MultiChoiceOnboardingFeature.MultiChoiceOnboardingScreen
import com.dradario.layers.util.promo.feature.OnboardingTypeFeature
import io.reactivex.Single
import onboarding.Screens.fragments
import onboarding.Screens.resumed
import onboarding.Screens.settleUntil
import onboarding.Screens.tap
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * A first launch (in Japan, where no consent dialog is asked) opens the onboarding
 * the config's "onboarding_type" names; going through it opens the paywall, whose close marks
 * onboarding passed and opens the dashboard. The config (the bundled one names no type) is given
 * as the app's own feature classes, as the remote config would deliver them.
 */
@RunWith(ParameterizedRobolectricTestRunner::class)
@Config(qualifiers = "ja-rJP", shadows = [OnboardingTest.GivenConfig::class], instrumentedPackages = ["app.promo2"])
class OnboardingTest(private val type: OnboardingTypeFeature.Type, private val first: Class<out Fragment>, private val taps: List<String>) {

    /**
     * Replaces two of the feature cache's methods for the whole run. Listing app.promo2 in
     * instrumentedPackages lets Robolectric apply a shadow to that app class.
     */
    @Implements(FeatureCache::class)
    class GivenConfig {
        @Implementation
        fun onboardingTypeFeature(): Single<OnboardingTypeFeature> = Single.just(OnboardingTypeFeature().apply { type = given })

        @Implementation
        fun multiChoiceOnboardingFeature(): Single<MultiChoiceOnboardingFeature> = Single.just(MultiChoiceOnboardingFeature().apply {
            // A single genres screen whose button reads Done, which is the last tap in the
            // multi-choice variant.
            screens = arrayOf(MultiChoiceOnboardingScreen(MultiChoiceOnboardingFeature.ScreenType.GENRES, "Done"))
        })
    }

    companion object {
        /**
         * This is static because Robolectric builds the shadow itself, so the shadow cannot reach
         * the test instance.
         */
        var given = OnboardingTypeFeature.Type.MULTI_CHOICE

        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun variants() = listOf(
            arrayOf(OnboardingTypeFeature.Type.MULTI_PAGE, OnboardingFragment::class.java, listOf("Continue", "Continue", "Start")),
            arrayOf(OnboardingTypeFeature.Type.SHORT, ShortOnBoardingFragment::class.java, listOf("Next")),
            arrayOf(OnboardingTypeFeature.Type.MULTI_CHOICE, MultiChoiceStartPageFragment::class.java, listOf("Start", "Trap", "Done")),
        )
    }

    @Test
    fun theConfiguredOnboardingLeadsToThePaywallWhoseCloseEndsIt() {
        // Set before the activity is built so the config answers with this run's type from the
        // first call.
        given = type
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        val root = activity.window.decorView
        // Searches the whole fragment tree, children included, for the expected first fragment in
        // the resumed state.
        settleUntil(type.name) { fragments(activity).any { first.isInstance(it) && it.isResumed } }
        // Each tap waits for its text first, since the next page may not be shown yet.
        taps.forEach { text -> settleUntil(text) { Screens.texts(root).contains(text) }; tap(root, text) }
        settleUntil("paywall") { activity.resumed<BaseTrialFragment>() != null }
        tap(root, "Close")
        settleUntil("dashboard") { activity.resumed<DashboardFragment>() != null }
        assertTrue(PremiumSettings(app).observeOnboardingPassed().blockingGet())
    }
}

package start

import host.settleUntil
import android.view.View
import androidx.fragment.app.Fragment
import app.premium.PremiumSettings
import beat.maker.studio.make.your.own.music.song.creator.R
import com.dradario.layers.feature.dashboard.ui.DashboardFragment
import com.dradario.layers.feature.onboarding.multichoice.ui.MultiChoiceStartPageFragment
import com.dradario.layers.feature.splash.ui.SplashFragment
import com.dradario.layers.root.ui.MyMusicFlowFragment
import com.dradario.layers.root.ui.PacksFlowFragment
import com.dradario.layers.root.ui.RootActivity
import consent.GdprSettings
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * From the app's start, the splash runs the start-up flow and routes
 * (consent first on a first launch, then the onboarding; the dashboard once onboarding and
 * consent are done), the dashboard's bottom tabs switch its child screens, and Back there opens
 * the exit dialog. The start-up flow works on Rx's background threads, so the main looper is run
 * until the screen appears.
 */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {


    private fun RootActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.root_container)

    @Test
    fun firstLaunchAsksForConsentThenOpensTheOnboarding() {
        val activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()

        settleUntil("consent dialog") { ShadowDialog.getShownDialogs().isNotEmpty() }
        assertTrue(activity.shown() is SplashFragment)

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.al_gdpr_btn_consent_accept).performClick()
        settleUntil("onboarding") { activity.shown() is MultiChoiceStartPageFragment }
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun onceOnboardedTheDashboardSwitchesTabsAndBackAsksToExit() {
        val app = RuntimeEnvironment.getApplication()
        GdprSettings(app).setConsentFlowCompleted(true)
        PremiumSettings(app).markOnboardingPassedAndSaveVersion().blockingAwait()
        val activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()

        settleUntil("dashboard") { activity.shown() is DashboardFragment }
        val dashboard = activity.shown() as DashboardFragment
        fun tab(type: Class<*>) = dashboard.childFragmentManager.fragments.single { type.isInstance(it) }
        assertTrue(tab(PacksFlowFragment::class.java).isVisible)

        dashboard.requireView().findViewById<View>(R.id.menu_my_music_id).performClick()
        settleUntil("my music tab") { dashboard.childFragmentManager.fragments.any { it is MyMusicFlowFragment && it.isVisible } }
        assertTrue(tab(PacksFlowFragment::class.java).isHidden)

        dashboard.requireView().findViewById<View>(R.id.menu_packs_id).performClick()
        settleUntil("packs tab") { tab(PacksFlowFragment::class.java).isVisible }
        activity.onBackPressed()
        settleUntil("exit dialog") { ShadowDialog.getShownDialogs().any { it.isShowing } }
    }
}

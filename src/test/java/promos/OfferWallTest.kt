package promos

import android.view.View
import app.component2.AppComponent
import app.component3.ComponentInjector
import app.premium.PremiumSettings
import beat.maker.studio.make.your.own.music.song.creator.R
import com.dradario.layers.feature.dashboard.ui.DashboardFragment
import com.dradario.layers.feature.onboarding.offerwall.ui.OfferWallFragment
import com.dradario.layers.root.ui.RootActivity
import consent.GdprSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * As far as the code goes, the offer wall opened as TrialNewsHandler opens it after an
 * onboarding purchase (a new root screen: the promo navigation's current screen) shows the apps
 * LanviTecHolder binds in code, and a tap opens that app's store page.
 */
@RunWith(RobolectricTestRunner::class)
class OfferWallTest {

    @Test
    fun anAppsTileOpensItsStorePage() {
        GdprSettings(app).setConsentFlowCompleted(true)
        PremiumSettings(app).markOnboardingPassedAndSaveVersion().blockingAwait()
        val activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        settle { activity.supportFragmentManager.findFragmentById(R.id.root_container) as? DashboardFragment }
        val deps = ComponentInjector.getComponent<AppComponent>(AppComponent::class.java)
        deps.getExtendedScreenCommands().newRootScreen(deps.getPromoNavigationRouter().getCurrentScreen())

        settle { activity.supportFragmentManager.fragments.firstOrNull { it is OfferWallFragment && it.isResumed } }
        activity.findViewById<View>(R.id.iv_we_drum).performClick()
        assertEquals("market://details?id=com.dradario.realdrum2free", shadowOf(activity).nextStartedActivity.dataString)
    }
}

/*
 * Starts the root activity with consent and onboarding already marked done, so it goes straight to
 * the packs. It then opens the locked pack's sheet and taps Get premium. It waits until the
 * paywall shows exactly seven texts and checks them in order, along with the hidden shimmer. The
 * policy link, Continue and Back are then exercised on the same paywall.
 */
package onboarding

import android.view.View
import app.premium.PremiumSettings
import beat.maker.studio.make.your.own.music.song.creator.R
import com.dradario.layers.feature.dashboard.ui.DashboardFragment
import com.dradario.layers.feature.onboarding.trial.ui.BaseTrialFragment
import com.dradario.layers.feature.onboarding.trial.ui.TrialFaqActivity
import com.dradario.layers.root.ui.RootActivity
import consent.GdprSettings
import onboarding.Screens.resumed
import onboarding.Screens.settleUntil
import onboarding.Screens.tap
import onboarding.Screens.texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The paywall (from a locked pack's "Get premium") shows its texts and, once the
 * store answers, the price in place of the shimmer; its policy link opens the trial FAQ; buying
 * offline (the test phone reports no internet) offers a retry; Back closes it.
 */
@RunWith(RobolectricTestRunner::class)
class PaywallTest {

    @Test
    fun thePaywallShowsThePriceAndOfflineBuyingOffersARetry() {
        val app = RuntimeEnvironment.getApplication()
        // Both flags are stored before the activity is built, so its start-up sees them already
        // set.
        GdprSettings(app).setConsentFlowCompleted(true)
        PremiumSettings(app).markOnboardingPassedAndSaveVersion().blockingAwait()
        val activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        val root = activity.window.decorView
        settleUntil("packs") { texts(root).contains("Gold") }
        tap(root, "Gold")
        // A lambda, so each call reads the dialog's current view, which stays null until the
        // dialog is shown.
        val sheet = { activity.supportFragmentManager.findFragmentByTag("NorneFenDialog")?.view }
        settleUntil("unlock sheet") { sheet() != null }
        tap(sheet()!!, "Get premium")
        // The wait ends only when exactly seven visible texts are present, the count the list
        // below checks.
        settleUntil("price") { activity.resumed<BaseTrialFragment>()?.view?.let { texts(it).size } == 7 }

        val paywall = activity.resumed<BaseTrialFragment>()!!.requireView()
        assertEquals(
            listOf(
                "10+ Music Apps", "Full Access to all Example Studio apps.", "Get hundreds of soundpacks\nUnlock all pro features",
                "Free trial enabled", "Continue", "3 Days Free Trial\nThen \$49.99 per year",
                "Cancel your subscription anytime. Please see your Privacy Policy for more information."
            ),
            texts(paywall)
        )
        assertEquals(View.GONE, paywall.findViewById<View>(R.id.shimmer).visibility)

        // Privacy Policy is a link inside a longer text, so tap finds the text containing it and
        // fires its clickable span.
        tap(root, "Privacy Policy")
        // The started intent is only read by its component class; the FAQ activity is not run.
        assertEquals(TrialFaqActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        tap(root, "Continue")
        settleUntil("retry") { texts(root).containsAll(listOf("No internet connection", "Retry")) }

        // Back is sent to the activity itself, not through a button; the paywall must close and
        // the dashboard be resumed.
        activity.onBackPressed()
        settleUntil("closed") { activity.resumed<DashboardFragment>() != null && activity.resumed<BaseTrialFragment>() == null }
    }
}

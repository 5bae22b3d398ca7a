/*
 * Each test starts the root activity after marking consent and onboarding done, and waits for the
 * packs list to show Gold. It then opens Gold's unlock sheet and checks its texts before pressing
 * one of its buttons. Outcomes are read from fragments found by tag, from the activity's visible
 * texts and from the router's unlocked items. The view helpers walk views the same way as the
 * onboarding Screens helpers, but keep empty texts.
 */
package packs

import host.settleUntil
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.component2.AppComponent
import app.component3.ComponentInjector
import app.premium.PremiumSettings
import com.dradario.layers.common.ui.dialog.unlock.NorneFenDialog
import com.dradario.layers.feature.onboarding.trial.ui.BaseTrialFragment
import com.dradario.layers.root.ui.RootActivity
import consent.GdprSettings
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Tapping Gold (unlocked by an ad) opens the unlock sheet; "Get
 * premium" opens the paywall, "Watch an ad" runs the ads facade's rewarded unlock: with no fill the
 * "ad not available" dialog shows and Gold stays locked, offline the "check connection" dialog.
 */
@RunWith(RobolectricTestRunner::class)
class LockedPackTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: RootActivity

    @Before
    fun startOnboarded() {
        // Both flags are stored before the activity is built, so its start-up sees them already
        // set.
        GdprSettings(app).setConsentFlowCompleted(true)
        PremiumSettings(app).markOnboardingPassedAndSaveVersion().blockingAwait()
        activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        settleUntil("packs tab rows") { texts(activity.window.decorView).contains("Gold") }
    }


    /**
     * A view that is not VISIBLE hides its subtree, so texts reads only what is on screen.
     */
    private fun views(view: View): List<View> =
        if (view.visibility != View.VISIBLE) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Unlike Screens.texts, empty texts stay in the list; dialogText filters them out itself.
     */
    private fun texts(root: View) = views(root).mapNotNull { (it as? TextView)?.text?.toString() }

    /**
     * Clicks the nearest clickable view up from the first view whose text matches exactly. It
     * throws when no visible view shows that text or nothing up the chain is clickable.
     */
    private fun tap(root: View, text: String) =
        generateSequence(views(root).first { (it as? TextView)?.text?.toString() == text }) { it.parent as? View }
            .first { it.isClickable }.performClick()

    private fun fragment(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag)

    private fun openGoldSheet(): View {
        tap(activity.window.decorView, "Gold")
        settleUntil("unlock sheet") { fragment("NorneFenDialog")?.view != null }
        // The cast fails the test if the tag belongs to another dialog type.
        val sheet = (fragment("NorneFenDialog") as NorneFenDialog).requireView()
        // The sheet's visible texts are checked in view order on every opening, so both buttons
        // are known to be there before one is tapped.
        assertEquals(listOf("Gold", "Trap", "Watch an ad", "Unlock this pack for free", "Get premium", "Unlock all packs"), texts(sheet))
        return sheet
    }

    @Test
    fun premiumOpensThePaywall() {
        tap(openGoldSheet(), "Get premium")
        fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
        settleUntil("paywall") { fragments(activity.supportFragmentManager).any { it is BaseTrialFragment && it.isResumed } }
    }

    private fun watchGold(): String {
        val gold = ComponentInjector.getComponent<AppComponent>(AppComponent::class.java)
            .createPurchaseState().selectPackByName("gold").blockingGet()
        tap(openGoldSheet(), "Watch an ad")
        return gold.id.toString()
    }

    /**
     * Returns null until the dialog's view exists. Both failure cases use this one tag and are
     * told apart only by their text.
     */
    private fun dialogText() = fragment("NoConnectionDialog")?.view?.let { texts(it).filter(String::isNotEmpty) }

    @Test
    fun withNoFillTheAdIsNotAvailableAndGoldStaysLocked() {
        watchGold()
        settleUntil("ad not available") { dialogText() == listOf("The ad is not available right now. Please try again later.", "Close") }
        // The PRO count stays at three and the router's unlocked set stays empty, so the ad that
        // could not be shown unlocked nothing.
        assertEquals(3, texts(activity.window.decorView).count { it == "PRO" })
        assertEquals(emptySet<String>(), activity.router.getUnlockedItems())
    }

    @Test
    fun offlineTheOverlayAsksToCheckTheConnection() {
        // A null active network makes the app see no connection before it asks for the ad.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        watchGold()
        settleUntil("no-connection dialog") { dialogText() == listOf("Please check your internet connection and try again.", "Close") }
    }
}

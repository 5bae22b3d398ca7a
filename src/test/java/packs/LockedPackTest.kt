package packs

import host.settleUntil
import ads.AdsFacade
import ads.LoadingOverlay
import ads.PackId
import ads.rewarded.RewardedAd
import ads2.Advt
import ads2.AdvtError
import ads2.AdvtListener
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.component2.AppComponent
import app.component3.ComponentInjector
import app.premium.PremiumSettings
import com.dradario.layers.common.ui.dialog.connection.NoConnectionDialog
import com.dradario.layers.common.ui.dialog.unlock.NorneFenDialog
import com.dradario.layers.feature.onboarding.trial.ui.BaseTrialFragment
import com.dradario.layers.root.ui.RootActivity
import consent.GdprSettings
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * Issue 9, job 4: tapping Gold (unlocked by an ad) opens the unlock sheet; "Get premium" opens the
 * paywall, "Watch an ad" asks the ads facade to unlock Gold (its stand-in answers no ad, so Gold
 * stays locked); offline, the rewarded ad the facade loads fails for the network, and the facade's
 * overlay asks to check the connection.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LockedPackTest.AskedFacade::class], instrumentedPackages = ["ads"])
class LockedPackTest {

    /** Notes each unlock asked of the facade, then lets the facade answer. */
    @Implements(AdsFacade::class)
    class AskedFacade {
        @RealObject lateinit var facade: AdsFacade

        @Implementation
        fun unlockItem2(packId: PackId, source: String): Single<Boolean> {
            asked += packId.getKey() to source
            return reflector(Facade::class.java, facade).unlockItem2(packId, source)
        }

        @ForType(AdsFacade::class)
        interface Facade {
            @Direct fun unlockItem2(packId: PackId, source: String): Single<Boolean>
        }

        companion object {
            val asked = mutableListOf<Pair<String, String>>()
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: RootActivity

    @Before
    fun startOnboarded() {
        AskedFacade.asked.clear()
        GdprSettings(app).setConsentFlowCompleted(true)
        PremiumSettings(app).markOnboardingPassedAndSaveVersion().blockingAwait()
        activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        settleUntil("packs tab rows") { texts(activity.window.decorView).contains("Gold") }
    }


    private fun views(view: View): List<View> =
        if (view.visibility != View.VISIBLE) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun texts(root: View) = views(root).mapNotNull { (it as? TextView)?.text?.toString() }

    private fun tap(root: View, text: String) =
        generateSequence(views(root).first { (it as? TextView)?.text?.toString() == text }) { it.parent as? View }
            .first { it.isClickable }.performClick()

    private fun fragment(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag)

    private fun openGoldSheet(): View {
        tap(activity.window.decorView, "Gold")
        settleUntil("unlock sheet") { fragment("NorneFenDialog")?.view != null }
        val sheet = (fragment("NorneFenDialog") as NorneFenDialog).requireView()
        assertEquals(listOf("Gold", "Trap", "Watch an ad", "Unlock this pack for free", "Get premium", "Unlock all packs"), texts(sheet))
        return sheet
    }

    @Test
    fun premiumOpensThePaywall() {
        tap(openGoldSheet(), "Get premium")
        fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
        settleUntil("paywall") { fragments(activity.supportFragmentManager).any { it is BaseTrialFragment && it.isResumed } }
    }

    @Test
    fun watchAsksTheAdsFacadeToUnlockThePack() {
        val gold = ComponentInjector.getComponent<AppComponent>(AppComponent::class.java)
            .createPurchaseState().selectPackByName("gold").blockingGet()
        tap(openGoldSheet(), "Watch an ad")
        settleUntil("facade asked") { AskedFacade.asked == listOf(gold.id.toString() to "packs") }
        // No ad: the sheet is gone and Gold keeps its PRO mark.
        settleUntil("sheet closed") { fragment("NorneFenDialog") == null }
        assertEquals(3, texts(activity.window.decorView).count { it == "PRO" })
    }

    @Test
    fun offlineTheRewardedAdFailsAndTheOverlayAsksToCheckTheConnection() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val errors = mutableListOf<AdvtError>()
        RewardedAd(activity).apply {
            setListener(object : AdvtListener() {
                override fun onAdFailedToLoad(advt: Advt, error: AdvtError) { errors += error }
            })
        }.load()
        assertEquals(listOf<AdvtError>(AdvtError.NetworkError), errors)

        // What the ads facade (its own issue) does on a network error.
        LoadingOverlay(activity, false).showConnectionCheck()
        settleUntil("no-connection dialog") { fragment("NoConnectionDialog")?.view != null }
        assertEquals(listOf("Please check your internet connection and try again."), texts(fragment("NoConnectionDialog")!!.requireView()).filter { it.isNotEmpty() })
    }
}

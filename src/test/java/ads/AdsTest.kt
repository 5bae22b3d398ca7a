/*
 * Each test builds RootActivity with the consent flow already completed and onboarding already
 * passed, then waits until the router reports the ads initialized. It then checks one of three
 * things: the ad SDK's mediation setting together with the facade's start log, what a listener
 * hears when an interstitial gets no fill, or which analytics events the load writes to the log.
 * The @Before step runs again for every test, so each test starts from a fresh activity.
 */
package ads

import android.os.Looper
import app.component2.AppComponent
import app.component3.ComponentInjector
import app.premium.PremiumSettings
import com.applovin.sdk.AppLovinSdk
import com.dradario.layers.root.ui.RootActivity
import consent.GdprSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * The ads start with the app (units from the bundled ad config), an
 * interstitial asked for through the app's presenter has no fill and the caller hears so, and the
 * ad events are logged.
 */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * The running test application, which the SDK lookup and the settings classes need.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: RootActivity
    /**
     * The listener's callbacks in the order they arrived, compared as a whole list so that an
     * extra or reordered callback fails the test.
     */
    private val heard = mutableListOf<String>()

    private val listener = object : ValvaBexListener {
        override fun onAdLoaded() { heard += "loaded" }
        override fun onAdFailedToLoad() { heard += "failed to load" }
        override fun onAdUnavailable() { heard += "unavailable" }
        override fun onAdShown() { heard += "shown" }
        override fun onAdClicked() { heard += "clicked" }
        override fun onAdClosed() { heard += "closed" }
    }

    @Before
    fun start() {
        // Stored before the activity is built, so the start skips the consent dialog and
        // onboarding and goes on to start the ads.
        GdprSettings(app).setConsentFlowCompleted(true)
        PremiumSettings(app).markOnboardingPassedAndSaveVersion().blockingAwait()
        activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        // At most 50 rounds of settle, about 5 seconds of looper time plus real sleeps. It returns
        // as soon as the router says true, and it does not fail here if it never does.
        // theAdsStartWithTheApp is the test that asserts initialization.
        repeat(50) { if (initialized()) return; settle() }
    }

    /**
     * test() subscribes a fresh TestObserver, and values() holds only what it received by then.
     * The check passes only when exactly one true has been emitted at the moment of the call.
     */
    private fun initialized() = activity.router.adsInitialized().test().values() == listOf(true)

    private fun settle() {
        // Looper time moves 100 ms, and the short real sleep gives work running on other threads
        // time to post its results back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    private fun presenter() = ComponentInjector.getComponent<AppComponent>(AppComponent::class.java).getStore()

    @Test
    fun theAdsStartWithTheApp() {
        assertTrue(initialized())
        assertEquals("max", AppLovinSdk.getInstance(app).mediationProvider)
        assertTrue(ShadowLog.getLogsForTag("AdsFacade").any { it.msg == "initialized: [banner, interstitial, rewarded] (session 1)" })
    }

    @Test
    fun anInterstitialWithNoFillIsUnavailableAndTheCallerGoesOn() {
        // The load comes first and has no fill, so the later impression request finds no ad. The
        // listener then hears a load failure followed by "unavailable", and never "shown".
        presenter().loadAd("campaign", listener)
        settle()
        presenter().trackImpression("campaign", listener)
        settle()
        assertEquals(listOf("failed to load", "unavailable"), heard)
    }

    @Test
    fun adRequestsAndFailuresAreLogged() {
        presenter().loadAd("campaign", listener)
        settle()
        // Cutting at " {" drops the logged parameter bundle, so only the event names are compared.
        val events = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg.substringBefore(" {") }
        assertTrue(events.toString(), events.containsAll(listOf("logEvent ad_request", "logEvent advt_interstitial_failed_to_load", "logEvent ad_load_failed")))
    }
}

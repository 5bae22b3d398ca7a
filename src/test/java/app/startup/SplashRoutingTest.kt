package app.startup

import app.splash.OnboardingState
import app.splash.PrivacyState
import app.splash.SplashIntent
import app.splash.SplashState
import com.dradario.layers.util.promo.feature.OnboardingTypeFeature
import gdpr.consent.PrivacyParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** The splash's routing rules: what each start-up effect leads to, as news and as the next action. */
class SplashRoutingTest {

    private val reducer = SplashStateReducer()
    private val newsMapper = SplashNewsMapper()
    private val actionMapper = SplashActionMapper()

    @Test
    fun startAsksForConsentThenResolvesTheStartScreen() {
        assertSame(SplashIntent.Ready, SplashInitialActionProvider().invoke().blockingSingle())

        // Start-up ends with the privacy params: the consent dialog is asked for, then its end awaited.
        val params = PrivacyParams(emptyList(), emptyList())
        val loaded = PrivacyState.PrivacyParamsState(params)
        val state = reducer(SplashState(), loaded)
        assertTrue(state.isLoaded)
        assertSame(params, (newsMapper(SplashIntent.Ready, loaded, state) as OnboardingState.PrivacyConsent).privacyParams)
        assertSame(SplashIntent.Finished, actionMapper(SplashIntent.Ready, loaded, state))

        // The consent flow is done: no news, the start screen is resolved next.
        assertNull(newsMapper(SplashIntent.Finished, PrivacyState.Declined, state))
        assertSame(SplashIntent.Idle, actionMapper(SplashIntent.Finished, PrivacyState.Declined, state))
    }

    @Test
    fun onboardingDoneGoesToTheMainScreen() {
        val state = SplashState(isLoaded = true)
        assertSame(OnboardingState.Hidden, newsMapper(SplashIntent.Idle, PrivacyState.Dismissed, state))
        assertNull(actionMapper(SplashIntent.Idle, PrivacyState.Dismissed, state))
        assertEquals(state, reducer(state, PrivacyState.Dismissed))
    }

    @Test
    fun firstLaunchGoesToTheOnboardingOfTheConfiguredType() {
        val state = SplashState(isLoaded = true)
        val prompt = PrivacyState.OnboardingPrompt(OnboardingTypeFeature.Type.MULTI_PAGE, isAnimated = true)
        val news = newsMapper(SplashIntent.Idle, prompt, state) as OnboardingState.OnboardingTypeState
        assertSame(OnboardingTypeFeature.Type.MULTI_PAGE, news.type)
        assertTrue(news.isAnimated)
        assertNull(actionMapper(SplashIntent.Idle, prompt, state))
    }
}

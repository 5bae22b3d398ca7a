package promos

import android.app.Application
import app.config2.ConfigHelper
import app.promo2.FeatureCache
import app.promo2.RemoteFeatureProvider
import com.dradario.layers.util.promo.feature.OnboardingTypeFeature
import io.reactivex.Completable
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The features the app reads (FeatureCache, as ActivityComponent builds it) follow the served config. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeatureFlagsTest {

    private fun features(url: String) =
        FeatureCache(RemoteFeatureProvider(ConfigHelper(configManager(url), Completable.never())))

    private fun <T : Any> Single<T>.get(): T = test().let { read -> settle { read.values().firstOrNull() } }

    @Test
    fun servedFeaturesReplaceTheDefaults() {
        val server = PromoServer()
        val served = features(server.url)
        assertEquals(OnboardingTypeFeature.Type.SHORT, served.onboardingTypeFeature().get().type)
        assertTrue(served.categoryPopularFeature().get().isEnabled)
        assertTrue(served.userSurveyFeature().get().isEnabled)

        // A first start with the server down: the bundled config's survey, with its own texts.
        server.stop()
        app.cacheDir.deleteRecursively()
        assertEquals("Take the survey", features(server.url).userSurveyFeature().get().buttonText)
    }
}

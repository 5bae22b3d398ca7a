package app.promo2

import app.config2.ConfigHelper
import com.dradario.advt.promo.feature.AdConfigFeature
import com.dradario.analytics.promo.feature.AmplitudeLoggingFeature
import com.dradario.gdpr.st.PrivacySettingsFeature
import com.dradario.layers.util.promo.feature.AcademyFeature
import com.dradario.layers.util.promo.feature.CategoryPopularFeature
import com.dradario.layers.util.promo.feature.DefaultPackOnLaunchFeature
import com.dradario.layers.util.promo.feature.DefaultPacksProgressFeature
import com.dradario.layers.util.promo.feature.MultiChoiceOnboardingFeature
import com.dradario.layers.util.promo.feature.SellatorFeature
import com.dradario.layers.util.promo.feature.OnboardingFeature
import com.dradario.layers.util.promo.feature.OnboardingTypeFeature
import features.Feature
import sv.g_2
import sv.r_2

internal class RemoteFeatureProvider(
        private val configHelper: ConfigHelper
) : FeatureProvider {

    /**
     * Delegates directly; the key and target class come unchanged from the caller.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Feature> getFeature(featureName: String, clazz: Class<T>): r_2<T> =
            configHelper.onFeature(featureName, clazz).E()

    /**
     * Builds one entry per known feature; features not listed here are never included in the
     * result.
     */
    override fun loadAllFeatures(): r_2<List<Feature>> {

        // Each feature falls back to its default instance when loading fails.
        val allFeatures = mutableListOf<r_2<Feature>>()

        // The lookup key comes from a freshly built default instance, so the requested key and the
        // fallback always belong to the same feature type.
        allFeatures.add(PrivacySettingsFeature()
                .let { default ->
                    getFeature(default.key, PrivacySettingsFeature::class.java)
                            .x(DefaultOnError<PrivacySettingsFeature, Any>(default))
                }
                .v<Feature> { it }
        )

        allFeatures.add(OnboardingFeature()
                .let { default ->
                    getFeature(default.key, OnboardingFeature::class.java)
                            .x(DefaultOnError<OnboardingFeature, Any>(default))
                }
                .v<Feature> { it }
        )

        allFeatures.add(SellatorFeature()
                .let { default ->
                    getFeature(default.key, SellatorFeature::class.java)
                            .x(DefaultOnError<SellatorFeature, Any>(default))
                }
                .v<Feature> { it }
        )

        allFeatures.add(DefaultPacksProgressFeature()
                .let { default ->
                    getFeature(default.key, DefaultPacksProgressFeature::class.java)
                            .x(DefaultOnError<DefaultPacksProgressFeature, Any>(default))
                }
                .v<Feature> { it }
        )

        allFeatures.add(AmplitudeLoggingFeature()
                .let { default ->
                    getFeature(default.key, AmplitudeLoggingFeature::class.java)
                            .x(DefaultOnError<AmplitudeLoggingFeature, Any>(default))
                }
                .v<Feature> { it }
        )

        allFeatures.add(OnboardingTypeFeature()
                .let { default ->
                    getFeature(default.key, OnboardingTypeFeature::class.java)
                            .x(DefaultOnError<OnboardingTypeFeature, Any>(default))
                }
                .v<Feature> { it }
        )

        allFeatures.add(MultiChoiceOnboardingFeature()
                .let { default ->
                    getFeature(default.key, MultiChoiceOnboardingFeature::class.java)
                            .x(DefaultOnError<MultiChoiceOnboardingFeature, Any>(default))
                }
                .v<Feature> { it }
        )

        allFeatures.add(AcademyFeature()
                .let { default ->
                    getFeature(default.key, AcademyFeature::class.java)
                            .x(DefaultOnError<AcademyFeature, Any>(default))
                }
                .v<Feature> { it }
        )

        allFeatures.add(AdConfigFeature()
                .let { default ->
                    getFeature(default.key, AdConfigFeature::class.java)
                            .x(DefaultOnError<AdConfigFeature, Any>(default))
                }
                .v<Feature> { it }
        )

        allFeatures.add(DefaultPackOnLaunchFeature()
                .let { default ->
                    getFeature(default.key, DefaultPackOnLaunchFeature::class.java)
                            .x(DefaultOnError<DefaultPackOnLaunchFeature, Any>(default))
                }
                .v<Feature> { it }
        )

        allFeatures.add(CategoryPopularFeature()
                .let { default ->
                    getFeature(default.key, CategoryPopularFeature::class.java)
                            .x(DefaultOnError<CategoryPopularFeature, Any>(default))
                }
                .v<Feature> { it }
        )

        // List order follows the add calls above; each feature's failure is already replaced by
        // its default before this point.
        return g_2.i(allFeatures)
                .g<Feature> { it }
                .o()
    }
}

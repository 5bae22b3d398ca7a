/*
 * Loads features from a ConfigHelper and bundles a fixed set of them for bulk loading. getFeature
 * turns the helper's stream for one feature name into a Single of its first value. loadAllFeatures
 * calls getFeature once per feature and gives each feature its own default on failure. The
 * resulting Singles run one after another and are collected into a list, which
 * FeatureCache.preFetchFeatures writes into its map.
 */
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
import io.reactivex.Flowable
import io.reactivex.Single
internal class RemoteFeatureProvider(
        private val configHelper: ConfigHelper
) : FeatureProvider {

    /**
     * Takes only the first value the config stream emits and then ends the subscription. If the
     * stream completes without a value, the Single fails with NoSuchElementException. An error
     * from the stream becomes this Single's error.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Feature> getFeature(featureName: String, clazz: Class<T>): Single<T> =
            configHelper.onFeature(featureName, clazz).firstOrError()

    /**
     * Builds eleven Singles that all follow one pattern: create a default instance, look the
     * feature up by that instance's key, and emit the default if the lookup errors. The returned
     * list therefore has one entry per added feature, in the order they are added, and each entry
     * is either the loaded value or the default.
     */
    override fun loadAllFeatures(): Single<List<Feature>> {

        // Each feature falls back to its default instance when loading fails.
        val allFeatures = mutableListOf<Single<Feature>>()

        // The default is created when loadAllFeatures is called, not when the result is
        // subscribed. It supplies both the lookup key and the fallback value. map<Feature> widens
        // the Single's type so it fits the list.
        allFeatures.add(PrivacySettingsFeature()
                .let { default ->
                    getFeature(default.key, PrivacySettingsFeature::class.java)
                            .onErrorReturn(DefaultOnError<PrivacySettingsFeature, Any>(default))
                }
                .map<Feature> { it }
        )

        allFeatures.add(OnboardingFeature()
                .let { default ->
                    getFeature(default.key, OnboardingFeature::class.java)
                            .onErrorReturn(DefaultOnError<OnboardingFeature, Any>(default))
                }
                .map<Feature> { it }
        )

        allFeatures.add(SellatorFeature()
                .let { default ->
                    getFeature(default.key, SellatorFeature::class.java)
                            .onErrorReturn(DefaultOnError<SellatorFeature, Any>(default))
                }
                .map<Feature> { it }
        )

        allFeatures.add(DefaultPacksProgressFeature()
                .let { default ->
                    getFeature(default.key, DefaultPacksProgressFeature::class.java)
                            .onErrorReturn(DefaultOnError<DefaultPacksProgressFeature, Any>(default))
                }
                .map<Feature> { it }
        )

        allFeatures.add(AmplitudeLoggingFeature()
                .let { default ->
                    getFeature(default.key, AmplitudeLoggingFeature::class.java)
                            .onErrorReturn(DefaultOnError<AmplitudeLoggingFeature, Any>(default))
                }
                .map<Feature> { it }
        )

        allFeatures.add(OnboardingTypeFeature()
                .let { default ->
                    getFeature(default.key, OnboardingTypeFeature::class.java)
                            .onErrorReturn(DefaultOnError<OnboardingTypeFeature, Any>(default))
                }
                .map<Feature> { it }
        )

        allFeatures.add(MultiChoiceOnboardingFeature()
                .let { default ->
                    getFeature(default.key, MultiChoiceOnboardingFeature::class.java)
                            .onErrorReturn(DefaultOnError<MultiChoiceOnboardingFeature, Any>(default))
                }
                .map<Feature> { it }
        )

        allFeatures.add(AcademyFeature()
                .let { default ->
                    getFeature(default.key, AcademyFeature::class.java)
                            .onErrorReturn(DefaultOnError<AcademyFeature, Any>(default))
                }
                .map<Feature> { it }
        )

        allFeatures.add(AdConfigFeature()
                .let { default ->
                    getFeature(default.key, AdConfigFeature::class.java)
                            .onErrorReturn(DefaultOnError<AdConfigFeature, Any>(default))
                }
                .map<Feature> { it }
        )

        allFeatures.add(DefaultPackOnLaunchFeature()
                .let { default ->
                    getFeature(default.key, DefaultPackOnLaunchFeature::class.java)
                            .onErrorReturn(DefaultOnError<DefaultPackOnLaunchFeature, Any>(default))
                }
                .map<Feature> { it }
        )

        allFeatures.add(CategoryPopularFeature()
                .let { default ->
                    getFeature(default.key, CategoryPopularFeature::class.java)
                            .onErrorReturn(DefaultOnError<CategoryPopularFeature, Any>(default))
                }
                .map<Feature> { it }
        )

        // concatMapSingle subscribes to each Single only after the previous one succeeds, so loads
        // happen one at a time and the list keeps the add order. toList emits once all eleven are
        // done. Example: if only the AdConfigFeature lookup errors, the list holds ten loaded
        // features plus the default AdConfigFeature in ninth place.
        return Flowable.fromIterable(allFeatures)
                .concatMapSingle<Feature> { it }
                .toList()
    }
}

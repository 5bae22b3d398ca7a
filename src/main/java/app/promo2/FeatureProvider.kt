package app.promo2

import features.Feature
import io.reactivex.Single as r_2

/**
 * Source of remote feature configs, looked up by string key and decoded into a requested class.
 */
interface FeatureProvider {
    fun <T : Feature> getFeature(featureName: String, clazz: Class<T>): r_2<T>

    /**
     * Returns every feature the implementation knows about in one list.
     */
    fun loadAllFeatures(): r_2<List<Feature>>
}

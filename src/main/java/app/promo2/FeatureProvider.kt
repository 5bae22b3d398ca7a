/*
 * Contract for loading typed features singly by name or all together.
 */
package app.promo2

import features.Feature
import io.reactivex.Single
interface FeatureProvider {
    fun <T : Feature> getFeature(featureName: String, clazz: Class<T>): Single<T>

    fun loadAllFeatures(): Single<List<Feature>>
}

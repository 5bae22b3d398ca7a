/*
 * Lets callers pass a list of features to register and load.
 */
package features

import features.Feature

interface FeatureRegistrar {
    fun <F : Feature> registerFeatures(features: List<F>)
}

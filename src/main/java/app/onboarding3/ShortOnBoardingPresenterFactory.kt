/*
 * Builds a new ShortOnBoardingPresenter on each call, all using the same FeatureCache.
 */
package app.onboarding3

import app.promo2.FeatureCache

class ShortOnBoardingPresenterFactory(
    private val remoteConfig: FeatureCache
) {

    fun createPresenter(): ShortOnBoardingPresenter {
        return ShortOnBoardingPresenter(remoteConfig)
    }

}

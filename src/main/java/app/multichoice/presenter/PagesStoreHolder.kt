package app.multichoice.presenter

import academy.model.ButtonConfig
import app.promo2.FeatureCache

/**
 * Creates the store on the first call and returns the same instance afterwards.
 */
class PagesStoreHolder(
        private val remoteConfig: FeatureCache
) {

    private var cachedStore: MultiChoicePagesStore? = null

    fun getStore(
            argument: ButtonConfig
    ): MultiChoicePagesStore {
        // The argument matters only on the first call. Later arguments are ignored while the
        // cached store is kept.
        if (cachedStore == null) cachedStore = MultiChoicePagesStore(remoteConfig, argument)
        return cachedStore!!
    }
}

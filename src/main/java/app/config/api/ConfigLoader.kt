package app.config.api

import com.dradario.custompromos.loader.ConfigResponse

abstract class ConfigLoader {

    abstract val defaultConfig: ConfigResponse

    abstract val cachedConfig: ConfigResponse

    abstract val configUrl: String

    /**
     * Code that resolves this app.
     * Set from outside of [ConfigLoader].
     */
    var appId: String? = null
        private set
    /**
     * Version of the app.
     * Set from outside of [ConfigLoader].
     */
    var appVersion: String? = null
        private set

    abstract val loadTimeoutSec: Long

    /**
     * appId and appVersion stay null until this is called. Their setters are private, so this is
     * the only way to set them.
     */
    fun setAppInfo(id: String, version: String) {
        this.appId = id
        this.appVersion = version
    }

    fun load(listener: ConfigLoadListener) {
        // Reads configUrl and loadTimeoutSec from the subclass at call time.
        fetchConfig(url = configUrl, loadTimeoutSec = loadTimeoutSec, listener = listener)
    }

    abstract fun fetchConfig(url: String, loadTimeoutSec: Long, listener: ConfigLoadListener)
}

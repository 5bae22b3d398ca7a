package ads

import ads.config.AdConfig
import io.reactivex.Single

/**
 * Source of the ad configuration the ads layer reads.
 */
interface AdConfigProvider {
    fun loadAdConfig(): Single<AdConfig>
}

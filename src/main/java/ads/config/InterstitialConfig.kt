/*
 * Ad unit config that also carries an interstitial impression limit.
 */
package ads.config

class InterstitialConfig(
    id: String,
    enabled: Boolean,
    val impressionsLimit: Int
):AdUnitConfig(id, enabled)

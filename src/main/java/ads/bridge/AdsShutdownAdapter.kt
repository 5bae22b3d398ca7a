/*
 * Lets persistence release ads by forwarding each release call to the ads facade.
 */
package ads.bridge

import ads.AdsFacade
import persistence.AdsReleasable

class AdsShutdownAdapter(private val adsFacade: AdsFacade): AdsReleasable {

    override fun release() {
        adsFacade.releaseAds()
    }
}

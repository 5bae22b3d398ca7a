/*
 * Serves the unlocked item ids loader directly from the ads facade's unlocked items.
 */
package ads.bridge

import ads.AdsFacade
import persistence.UnlockedIdsLoader

class AdsLoadAdapter(private val adsFacade: AdsFacade): UnlockedIdsLoader {

    override fun load(): Set<String> {
        return adsFacade.getUnlockedItems()
    }
}

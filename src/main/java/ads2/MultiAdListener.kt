/*
 * Forwards every ad lifecycle callback to a set of registered listeners, running the base handler
 * first. Because listeners are kept in a set, adding the same listener twice still delivers each
 * event to it only once.
 */
package ads2

class MultiAdListener : AdvtListener() {
    private val listeners: MutableSet<AdvtListener> = mutableSetOf()

    override fun onAdClicked(advt: Advt) {
        super.onAdClicked(advt)
        notifyListeners { it.onAdClicked(advt) }
    }

    override fun onAdClosed(advt: Advt) {
        super.onAdClosed(advt)
        notifyListeners { it.onAdClosed(advt) }
    }

    override fun onAdFailedToLoad(advt: Advt, error: AdvtError) {
        super.onAdFailedToLoad(advt, error)
        notifyListeners { it.onAdFailedToLoad(advt, error) }
    }

    override fun onAdFailedToShow(advt: Advt, error: AdvtError) {
        super.onAdFailedToShow(advt, error)
        notifyListeners { it.onAdFailedToShow(advt, error) }
    }

    override fun onAdLoaded(advt: Advt) {
        super.onAdLoaded(advt)
        notifyListeners { it.onAdLoaded(advt) }
    }

    override fun onAdOpened(advt: Advt) {
        super.onAdOpened(advt)
        notifyListeners { it.onAdOpened(advt) }
    }

    override fun onAdRequest(advt: Advt) {
        super.onAdRequest(advt)
        notifyListeners { it.onAdRequest(advt) }
    }

    override fun onAdStart(advt: Advt) {
        super.onAdStart(advt)
        notifyListeners { it.onAdStart(advt) }
    }

    fun addListener(listener: AdvtListener) {
        listeners += listener
    }

    fun removeListener(listener: AdvtListener) {
        listeners -= listener
    }

    private fun notifyListeners(block: (advt: AdvtListener) -> Unit) {
        // Iterating a copy lets a listener add or remove listeners, itself included, during a
        // callback without a concurrent modification error; such changes apply from the next
        // event.
        val snapshot = HashSet(listeners)
        snapshot.forEach { block(it) }
    }
}

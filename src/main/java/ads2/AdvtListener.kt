/*
 * Base receiver for ad lifecycle callbacks. Each default handler only passes its event name to
 * log, so subclasses override just the events they need.
 */
package ads2

abstract class AdvtListener {
    /**
     * False by default, so log skips building its line until setEnabled(true) is called.
     */
    private var enabled = false

    open fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    // Builds the log line only; nothing is printed.
    private fun log(advt: Advt, message: String) {
        if (enabled) {
            "${advt::class.java.simpleName} $message"
        }
    }

    /**
     * An empty companion gives a receiver for extension functions declared on
     * AdvtListener.Companion.
     */
    companion object;

    open fun onAdRequest(advt: Advt) {
        log(advt, "onAdRequest")
    }

    open fun onAdLoaded(advt: Advt) {
        log(advt, "onAdLoaded")
    }

    open fun onAdStart(advt: Advt) {
        log(advt, "onAdStart")
    }

    open fun onAdClicked(advt: Advt) {
        log(advt, "onAdClicked")
    }

    open fun onAdClosed(advt: Advt) {
        log(advt, "onAdClosed")
    }

    open fun onAdFailedToLoad(advt: Advt, error: AdvtError) {
        log(advt, "onAdFailedToLoad, error: $error")
    }

    open fun onAdFailedToShow(advt: Advt, error: AdvtError) {
        log(advt, "onAdFailedToShow, error: $error")
    }

    open fun onAdOpened(advt: Advt) {
        log(advt, "onAdOpened")
    }
}

package overlay

/**
 * What the ads show over the screen while an ad is asked for: a spinner and short messages.
 */
interface AdOverlay {
    fun showSpinner()

    fun hideSpinner()

    fun showConnectionCheck()

    fun showAdUnavailable()
}

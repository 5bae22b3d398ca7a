package app.faq

// Analytics event sink for the FAQ.
interface FaqEventSink {
    /**
     * Link and tab variants map to one event name; see FaqAnalytics.
     */
    fun onManageSubsLinkTapped()
    fun onManageSubsTabTapped()
    fun onFaqOpened()
    fun onCancelSubsLinkTapped()
    fun onCancelSubsTabTapped()
}

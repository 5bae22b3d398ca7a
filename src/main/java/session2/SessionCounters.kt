package session2

/**
 * Common persistent counters.
 * Must persist their values across app sessions.
 */
internal interface SessionCounters {

    /**
     * How many times the app has been launched
     */
    var sessionNumber: Int

    /**
     * Interstitials shown in current session
     */
    var interstitialImpressionsCountInSession: Int

    /**
     * Count of all fullscreen ads shown (including interstitial)
     */
    var fullScreenAdImpressionsCount: Int
}

package analytics

/**
 * Base of the SDK-backed trackers, built with the consent known at start.
 */
abstract class AnalyticsBase(consentGranted: Boolean) : Analytics

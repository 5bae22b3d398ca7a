package analytics

/**
 * Passes every call to the given analyst.
 */
open class DelegatingAnalytics(analyst: Analytics) : Analytics by analyst

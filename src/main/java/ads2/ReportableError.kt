package ads2

/**
 * Marks the ad errors that are reported as per-type fail events.
 */
interface ReportableError

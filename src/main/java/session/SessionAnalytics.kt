package session

/**
 * Analytics for the user's session screens; the trackers that report them implement it.
 */
interface SessionAnalytics

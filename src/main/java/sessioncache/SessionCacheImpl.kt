package sessioncache

import analytics.Analytics

/**
 * The session cache over the application's analytics.
 */
class SessionCacheImpl(
    private val analytics: Analytics
) : SessionCache

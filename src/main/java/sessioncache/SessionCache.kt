package sessioncache

/**
 * The application's session cache, as ApplicationComponent exposes it.
 */
interface SessionCache

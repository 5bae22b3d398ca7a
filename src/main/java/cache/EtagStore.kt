package cache

/**
 * The config ETag store, under the name the config manager uses.
 */
typealias EtagStore = etag.EtagStore

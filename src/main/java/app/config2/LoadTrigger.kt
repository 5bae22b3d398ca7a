package app.config2

/**
 * Rules for SDK when it should run remote configs loading and promos processing.
 */
internal enum class LoadTrigger {
    /**
     * Start parsing immediately.
     */
    IMMEDIATELY,

    /**
     * Parse and start promos right after the next activity is created.
     */
    ON_NEXT_ACTIVITY_CREATED,

    /**
     * User must trigger config loading by himself.
     */
    MANUAL
}

package retry

/**
 * Result of action after waiting before retry.
 */
enum class RetryResult {

    /**
     * Success case - no need to retry.
     */
    PASS,

    /**
     * Failed case - need to retry.
     */
    NEED_TO_RETRY,

    /**
     * Critical failed case - need to propagate error.
     */
    PROPAGATE_ERROR
}

package app.tracking2

import app.ads2.Trampoline

/**
 * Result of an ad load: either the loaded ad data or an error.
 */
sealed class AdLoadResult {
    class LoadSuccess(
        val trampoline: Trampoline,
        val completionUrl: String,
        val sdkConfig: String,
        val impressions: String
    ) : AdLoadResult()

    /**
     * The error text is not kept as a property, so only the subclass type marks failure.
     */
    class LoadError(error: String) : AdLoadResult()
}

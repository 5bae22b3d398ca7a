/*
 * Turns any throwable into a short user-facing string by checking known billing types and
 * FailureException in turn, falling back to the throwable's own message.
 */
package billing.exception

import app.failure.FailureException

/**
 * The else branch uses message as given, so a throwable without one yields the text "Unknown
 * exception: null".
 */
fun Throwable.toUserMessage(): String {
    return when (this) {
        is GooglePlayConnectionException -> "Can't connect to Google Play"
        is PurchaseCanceledException -> "Purchase canceled"
        is PurchaserNotInitializedException -> "Purchaser is not initialized"
        is ProductNotFoundException -> "Product not found"
        is UnknownBillingException -> "Unknown billing exception"
        is FailureException -> "No internet connection"
        else -> "Unknown exception: ${message}"
    }
}

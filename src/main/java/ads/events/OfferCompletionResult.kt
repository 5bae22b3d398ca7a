package ads.events

/**
 * What the server answered when an offer's completion was confirmed.
 */
sealed class OfferCompletionResult {
    object Success : OfferCompletionResult()

    data class Error(val resultCode: Int, val message: String) : OfferCompletionResult()
}

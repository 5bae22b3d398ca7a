/*
 * Closed set of ad failure causes, each with a fixed message. Not-initialized, not-active and
 * impression-limit errors do not implement ReportableError; every other case does.
 */
package ads2

sealed class AdvtError(open val message: String) {

    object NoAdsFoundError : AdvtError("No ads found."), ReportableError

    object NetworkError : AdvtError("Network error."), ReportableError

    object InvalidStateError : AdvtError("Unable to serve ad due to invalid internal state."), ReportableError

    object SdkNotInitializedError : AdvtError("Sdk is not initialized.")

    object AdvtNotActiveError : AdvtError("Advt is no active.")

    object ImpressionLimitError : AdvtError("Advt impression limit is exceeded.")

    object UnknownError : AdvtError("Unknown error."), ReportableError

    /**
     * A data class, so two Custom errors with the same message compare equal.
     */
    data class Custom(override val message: String) : AdvtError(message), ReportableError
}

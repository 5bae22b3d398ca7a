package app.draratix

/**
 * Kinds of client errors reported to the ad server; the name is what is sent.
 */
enum class ErrorType {
    HYPRErrorExitingAd,
    HYPRErrorInvalidEndpoint,
    HYPRErrorTypeFailureToLoad,
    HYPRErrorTypeJSONParsingFailure,
    HYPRErrorTypeSDKInternalError,
    HYPRErrorTypeSeltaNexEmptyResponse,
    HYPRErrorTypeVastCachingAssetError,
}

typealias DraraTixErrorType = ErrorType

typealias HYPRErrorType = ErrorType

/*
 * Maps socket timeouts, unknown hosts and FailureException to the no-internet string and every
 * other throwable to the unknown-error string, keeping the original error in ErrorInfo.
 */
package app.platform

import app.failure.FailureException
import beat.maker.studio.make.your.own.music.song.creator.R
import error.ErrorInfo
import error.ErrorMapper
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class NetworkErrorHandler : ErrorMapper {
    override fun mapError(error: Throwable): ErrorInfo {
        // Because of the else branch, this mapper returns a result for every error, which lets it
        // act as the final fallback behind a mapper such as ErrorMessageMapper.
        return when (error) {
            is SocketTimeoutException ->  ErrorInfo(error, R.string.no_internet_error)
            is FailureException ->  ErrorInfo(error, R.string.no_internet_error)
            is UnknownHostException ->  ErrorInfo(error, R.string.no_internet_error)
            else -> ErrorInfo(error, R.string.unknown_error)
        }
    }
}

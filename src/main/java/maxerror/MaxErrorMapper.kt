/*
 * map and the toAdvtError extension give the same result. A null error and any code without its
 * own case still yield an AdvtError, never an exception.
 */
package maxerror

import ads2.AdvtError
import com.applovin.mediation.MaxError

/**
 * Turns an AppLovin MAX error into the app's ad error.
 */
object MaxErrorMapper {
    private const val NO_FILL = 204
    private const val NO_NETWORK = -1009
    private const val FULLSCREEN_AD_ALREADY_SHOWING = -23

    fun map(error: MaxError?): AdvtError =
        when (error?.code) {
            null -> AdvtError.UnknownError
            NO_FILL -> AdvtError.NoAdsFoundError
            NO_NETWORK -> AdvtError.NetworkError
            FULLSCREEN_AD_ALREADY_SHOWING -> AdvtError.InvalidStateError
            else -> AdvtError.Custom(error.message ?: "MAX error ${error.code}")
        }
}

fun MaxError?.toAdvtError(): AdvtError = MaxErrorMapper.map(this)

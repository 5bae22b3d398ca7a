/*
 * Holds a success value or a failure message, code and cause; each Failure logs itself when it is
 * constructed.
 */
package app.draratix

import com.draratix.android.sdk.utility.DraraTixLog

sealed class Result<out T> {
        class Success<T>(val value: T): Result<T>()
        class Failure(val message: String, val code: Int = 0, val cause: Throwable? = null): Result<Nothing>() {
            init {
                DraraTixLog.d("Failure( code = $code, message = $message )")
            }
        }
    }

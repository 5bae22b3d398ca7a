/*
 * Contract turning any Throwable into an ErrorInfo, whose messageRes each implementation picks.
 */
package error

interface ErrorMapper {
    fun mapError(error: Throwable): ErrorInfo
}

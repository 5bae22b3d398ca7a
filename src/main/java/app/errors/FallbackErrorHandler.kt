/*
 * Hands every error straight to the wrapped mapper and returns its result unchanged.
 */
package app.errors

import error.ErrorMapper

class FallbackErrorHandler(private val fallbackHandler: ErrorMapper) : ErrorMapper {

    override fun mapError(throwable: Throwable) = fallbackHandler.mapError(throwable)
}

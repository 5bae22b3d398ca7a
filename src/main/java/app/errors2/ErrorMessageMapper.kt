/*
 * Maps the playback, delete and share exceptions to their MyMusicStrings messages and passes any
 * other error to a wrapped fallback mapper.
 */
package app.errors2

import mymusic.MyMusicStrings
import error.ErrorInfo
import error.ErrorMapper

internal class ErrorMessageMapper(
    private val fallbackErrorHandler: ErrorMapper
) : ErrorMapper {

    /**
     * The original throwable is kept in ErrorInfo. A PreviewFailedException or any other type goes
     * to fallbackErrorHandler unchanged.
     */
    override fun mapError(error: Throwable) = when (error) {
        is PlaybackFailedException -> ErrorInfo(error, MyMusicStrings.unknown_error)
        is DeleteFailedException -> ErrorInfo(error, MyMusicStrings.my_music_delete_error_message)
        is ShareFailedException -> ErrorInfo(error, MyMusicStrings.my_music_share_error_message)
        else -> fallbackErrorHandler.mapError(error)
    }
}

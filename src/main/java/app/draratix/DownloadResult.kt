/*
 * Download outcome: both cases carry a completion flag, and success also carries the byte length.
 */
package app.draratix

sealed class DownloadResult {
    class Success(val complete: Boolean, val length: Long): DownloadResult()
    class Failure(val complete: Boolean = false): DownloadResult()
}

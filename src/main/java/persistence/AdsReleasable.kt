package persistence

/**
 * Releases the ads, for users who need none.
 */
interface AdsReleasable {

    fun release()
}

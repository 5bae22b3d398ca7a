package tracking

/**
 * Told of each step of an ad's playback and visibility, to report it.
 */
interface TrackingListener {
    suspend fun onView()

    suspend fun onImpression()

    suspend fun onClose()

    /** The playback position, in milliseconds. */
    suspend fun onProgress(millis: Long)

    suspend fun onError()

    suspend fun onViewable()

    suspend fun onNonViewable()

    suspend fun onStart()

    suspend fun onFirstQuartile()

    suspend fun onMidPoint()

    suspend fun onThirdQuartile()

    suspend fun onComplete()

    suspend fun onMute()

    suspend fun onResume()

    suspend fun onSkip()
}

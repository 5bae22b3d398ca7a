/*
 * Plays one media url at a time with MediaPlayer and exposes progress, errors and completions as
 * relays, which never terminate. Play replaces any current player, prepares the new one
 * asynchronously and polls progress every 16 ms on the main thread; completion, a player error or
 * releasePlayer stop the poll and emit MEDIA_NOT_PLAYING.
 */
package repository

import android.media.MediaPlayer
import android.util.Log
import app.consent.ConsentState
import app.util.addToComposite
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

// Progress value emitted when nothing is playing.
private const val MEDIA_NOT_PLAYING = -1f

class PlaybackRepository(
    private val buildInfoProvider: ConsentState,
) {
    private var mediaPlayer: MediaPlayer? = null

    private val progressSubject: Relay<Float> = PublishRelay.create()
    private val errorSubject: Relay<Throwable> = PublishRelay.create()
    private val completionSubject: Relay<Unit> = PublishRelay.create()
    private val disposables = CompositeDisposable()

    val progress: Observable<Float> = progressSubject
    val errors: Observable<Throwable> = errorSubject
    val completions: Observable<Unit> = completionSubject

    private fun reportError(exception: Throwable) {
        errorSubject.accept(exception)
        // Errors always reach errorSubject, but they are logged to Logcat only when consent is
        // given.
        if (buildInfoProvider.isConsentGiven()) {
            Log.e("PlaybackRepository", "Crash during progress notification", exception)
        }
    }

    private fun computeProgressFraction(): Float {
        val player = mediaPlayer ?: return MEDIA_NOT_PLAYING
        return if (!player.isPlaying) {
            MEDIA_NOT_PLAYING
        } else {
            try {
                val duration = player.duration
                // A position of 3000 ms in a 12000 ms duration gives 0.25; a non-positive duration
                // yields the not-playing value instead of dividing by zero.
                if (duration <= 0) MEDIA_NOT_PLAYING else player.currentPosition / duration.toFloat()
            } catch (exception: Throwable) {
                reportError(exception)
                MEDIA_NOT_PLAYING
            }
        }
    }

    fun releasePlayer() {
        // Does nothing when no player exists, so repeated calls from the completion, error and
        // failure paths have no further effect.
        mediaPlayer?.run {
            release()
            mediaPlayer = null
            disposables.clear()
            progressSubject.accept(MEDIA_NOT_PLAYING)
        }
    }

    private fun startProgressUpdates() {
        Observable
            .interval(0, 16, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .map { computeProgressFraction() }
            .subscribeBy(
                onNext = { updated ->
                    if (updated != MEDIA_NOT_PLAYING) {
                        progressSubject.accept(updated)
                    }
                },
            ).addToComposite(disposables)
    }

    fun play(url: String): Boolean {
        // The old player is stopped without emitting MEDIA_NOT_PLAYING, and clearing the composite
        // ends its progress poll before a new one starts.
        mediaPlayer?.run {
            stop()
            release()
            disposables.clear()
        }

        val player = MediaPlayer()
        mediaPlayer = player
        player.setOnPreparedListener { preparedPlayer -> preparedPlayer.start() }
        player.setOnCompletionListener {
            completionSubject.accept(Unit)
            releasePlayer()
        }
        player.setOnErrorListener { _, what, extra ->
            errorSubject.accept(Exception("internal medial player error $what:$extra"))
            releasePlayer()
            false
        }

        // Returns true once preparation is requested, not when playback begins; failures such as a
        // bad data source emit on errors and return false.
        val started = try {
            player.setDataSource(url)
            player.prepareAsync()
            startProgressUpdates()
            true
        } catch (exception: Exception) {
            errorSubject.accept(exception)
            releasePlayer()
            false
        }

        return started
    }
}

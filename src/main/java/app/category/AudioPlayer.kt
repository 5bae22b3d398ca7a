/*
 * Plays one audio asset at a time through MediaPlayer and reports failures and completion as Rx
 * event streams. play tears down any previous player, loads the asset and prepares it
 * asynchronously, and onPrepared starts it. Completion or a player error emits an event and then
 * releases the player, so callers learn the outcome from errorEvents and completedEvents, not from
 * play's return value.
 */
package app.category

import android.content.Context
import android.media.MediaPlayer
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
class AudioPlayer(private val context: Context) {

    private val errorSubject: Relay<Throwable> = PublishRelay.create()
    private val completedSubject: Relay<Unit> = PublishRelay.create()

    private val disposables = CompositeDisposable()

    private var player: MediaPlayer? = null

    val errorEvents: Observable<Throwable> = errorSubject
    val completedEvents: Observable<Unit> = completedSubject

    fun play(url: String): Boolean {
        // Stopping and releasing first means only one MediaPlayer holds audio resources; the field
        // still points at the released player until the assignment below.
        player?.stop()
        player?.release()

        val newPlayer = MediaPlayer().apply {
            setOnPreparedListener { this@AudioPlayer.onPrepared(it) }
            setOnCompletionListener { this@AudioPlayer.onCompletion(it) }
            setOnErrorListener { p0, what, extra ->
                this@AudioPlayer.onError(
                    p0,
                    what,
                    extra
                )
            }
        }

        val success = try {
            with(newPlayer) {
                // The url is a path inside the app's assets, opened with openFd; use closes the
                // descriptor once setDataSource returns.
                context.assets.openFd(url).use { assetFileDescriptor ->
                    setDataSource(
                        assetFileDescriptor.fileDescriptor,
                        assetFileDescriptor.startOffset,
                        assetFileDescriptor.length
                    )
                }
                // prepareAsync returns at once and playback begins in onPrepared, so true means
                // setup succeeded, not that sound is already playing.
                prepareAsync()
            }
            true
        } catch (e: Exception) {
            errorSubject.accept(e)
            newPlayer.release()
            false
        }

        // The new player is stored only after a successful setup; a failed setup leaves no player held.
        player = if (success) newPlayer else null

        return success
    }

    fun release() {
        if (player != null) {
            player?.release()
            player = null
            disposables.clear()
        }
    }

    private fun onPrepared(player: MediaPlayer) {
        player.start()
    }

    private fun onCompletion(player: MediaPlayer) {
        completedSubject.accept(Unit)
        release()
    }

    private fun onError(player: MediaPlayer, what: Int, extra: Int): Boolean {
        errorSubject.accept(Exception("internal medial player error $what:$extra"))
        release()
        return false
    }
}

package app.track

import android.content.Context
import android.media.AudioManager
import androidx.core.content.ContextCompat
/** Raises a muted, adjustable music stream to half of its maximum volume. */
fun Context.raiseSilentVolume(){
    // Fixed-volume devices ignore volume changes, so they are skipped.
    val audioManager = ContextCompat.getSystemService(this,AudioManager::class.java)
    if (audioManager == null || audioManager.isVolumeFixed) return
    if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
        // Integer division: a maximum of 15 gives 7.
        val mid = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2
        // A failure to set the volume is swallowed and the stream stays muted.
        runCatching { audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mid, AudioManager.FLAG_SHOW_UI) }
    }
}

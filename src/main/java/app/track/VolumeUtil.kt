package app.track

import android.content.Context
import android.media.AudioManager

object VolumeUtil {

    /**
     * When the media stream is muted, raises it one step so the composition can be heard.
     */
    fun raiseSilentVolume(context: Context) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0)
        }
    }
}

/*
 * Drives a Pure Data patch through PdBase to merge per-track loop arrangements and save the result
 * as an MP3. mergeTracks clears every track, sends each track's loop ids, fades and volumes plus
 * the cell and bar counts, and after 200 ms bangs startmerging. finalizeSaving picks an unused
 * .wav path, sends it to Pd, and waits for the first endOfSaveEvent. It then encodes that wav to
 * mp3 and deletes the wav once the mp3 exists.
 */
package app.packs3

import audio.AudioEncoder
import java.io.File
import java.util.concurrent.TimeUnit
import org.puredata.core.PdBase
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
/**
 * Starts pd-track melters and schedules saving
 */
class TrackMerger(
  private val directoryProvider: RecordingDirectoryProvider,
  private val packFileStorage: PackFileStorage,
  private val endOfSaveEvent: Observable<Unit>,
  private val audioConverter: AudioEncoder,
  private val tracksCount: Int
) {
  /**
   * One cell of a track, with the loop id, fade and volume values sent to Pd.
   */
  class TrackLoopEntry(
    val loopId: Int,
    val fade: Int,
    val volume: Float,
  )

  fun finalizeSaving(name: String): Single<String> {
    return Single
      .fromCallable {
        val recordingDirectory = directoryProvider.getRecordingDirectory()
        var outputDestination = File(recordingDirectory, "$name.wav")

        // For name "song", if song.wav or song.mp3 exists it tries "song 1.wav", then "song
        // 2.wav", and so on, until neither the wav nor its mp3 twin exists.
        var index = 0
        while (outputDestination.exists() || File(toMp3Path(outputDestination.path)).exists()) {
          ++index
          outputDestination = File(recordingDirectory, "$name $index.wav")
        }
        // Tell Pd file path first
        PdBase.sendSymbol("savetempwavfile", outputDestination.absolutePath)

        outputDestination.absolutePath
      }
      .flatMap { sourcePath ->
        endOfSaveEvent
          .map { convertToMp3(sourcePath) }
          .firstOrError()
      }
  }

  private fun convertToMp3(sourcePath: String): String {
    checkSourceReadable(sourcePath)

    val targetPath = toMp3Path(sourcePath)
    audioConverter.encodeMp3(sourcePath, targetPath)

    val targetFile = File(targetPath)
    val sourceFile = File(sourcePath)

    if (targetFile.exists()) {
      sourceFile.delete()
    }

    // The Single fails when the mp3 is missing or has zero length.
    if (!targetFile.exists() || targetFile.length() == 0L) {
      throw IllegalStateException("Failed to save file")
    }

    return targetPath
  }

  private fun checkSourceReadable(filePath: String) {
    val sourceFile = File(filePath)

    try {
      // Uses the wav's size as the space check. On any throw the wav is deleted and the error is
      // rethrown, which fails the save.
      packFileStorage.ensureSpaceForUnzip(sourceFile.length())
    } catch (e: Throwable) {
      sourceFile.delete()
      throw e
    }
  }

  /**
   * Replaces every ".wav" occurrence in the path, not only the trailing extension.
   */
  private fun toMp3Path(sourcePath: String) = sourcePath.replace(".wav", ".mp3")

  fun mergeTracks(tracks: Map<Int, Array<TrackLoopEntry>>, loopsCount: Int): Completable {
    return Completable
      .fromAction {
        // amount of cells is taken from the first track
        val maxSize = tracks.values.first().size

        // An empty map makes first() throw, which fails the Completable. These arrays are sized
        // from the first track and shared by all tracks, so cells a shorter track doesn't write
        // keep the previous track's values.
        val loopIds = Array(maxSize) { 0 }
        val fades = Array(maxSize) { 0 }
        val volumes = Array(maxSize) { 0f }

        // Pd track names are 1-based, so tracksCount 3 sends erasetrack1, erasetrack2 and
        // erasetrack3.
        repeat(tracksCount) { trackId ->
          PdBase.sendBang("erasetrack" + (trackId + 1))
        }

        tracks.forEach { (trackIndex, trackEntries) ->
          trackEntries.forEachIndexed { cellPosition, entry ->
            loopIds[cellPosition] = entry.loopId
            fades[cellPosition] = entry.fade
            volumes[cellPosition] = entry.volume
          }

          // Map key 0 addresses trackarray1, track_fade_array1 and track_blockvol_array1.
          val dawTrackIndex = trackIndex + 1

          PdBase.sendList("trackarray$dawTrackIndex", *loopIds)
          PdBase.sendList("track_fade_array$dawTrackIndex", *fades)
          PdBase.sendList("track_blockvol_array$dawTrackIndex", *volumes)
        }

        PdBase.sendFloat("amountofcells", maxSize.toFloat())
        PdBase.sendFloat("amountofbars", loopsCount.toFloat())
      }
      .delay(200, TimeUnit.MILLISECONDS)
      .doOnComplete {
        // Sent only after the delay, once all arrays and counts have been pushed to Pd.
        PdBase.sendBang("startmerging")
      }
  }
}

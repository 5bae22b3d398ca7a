/*
 * Invoked with a pack, deletes every .wav file directly inside the working space whose base name
 * does not contain the pack's name; a missing directory does nothing.
 */
package app.packs3

import app.loops.model.AudioPack
import java.io.File

class PackFileCleaner(
  private val workingSpace: File
) : (AudioPack) -> Unit {
  override fun invoke(pack: AudioPack) {
    deleteOtherPackFiles(pack)
  }

  private fun deleteOtherPackFiles(pack: AudioPack) {
    workingSpace.listFiles()
      ?.filter { it.absolutePath.endsWith(".wav") }
      ?.filter { !it.nameWithoutExtension.contains(pack.name) }
      ?.forEach {
        it.delete()
      }
  }
}

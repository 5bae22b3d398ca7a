/*
 * Builds a Completable that resets a fixed list of packs. It wipes the working space, asks the
 * file storage to delete each pack, and then removes each pack's folder under the storage's files
 * path. Any error is swallowed by onErrorComplete, so subscribers only ever see completion.
 */
package app.packs3

import app.loops.model.AudioPack
import java.io.File
import io.reactivex.Completable
class PackResetTask(
  private val fileStorage: PackFileStorage,
  private val workingSpace: File
) : () -> Completable {
  private val packNames = listOf(
    "breakingbad",
    "gold",
    "badboy",
    "backtoroots",
    "sparkleeyes",
    "pieintheface"
  )

  override fun invoke(): Completable {
    return Completable
      .fromAction {
        val packs = packNames.map {
          AudioPack(it)
        }
        deleteWorkingSpace()
        savePacks(packs)
        deletePackFiles(packs)
      }.onErrorComplete()
  }

  private fun deleteWorkingSpace() {
    workingSpace.deleteRecursively()
  }

  private fun savePacks(packs: List<AudioPack>) {
    packs.forEach { pack ->
      fileStorage.deletePack(pack)
    }
  }

  private fun deletePackFiles(packs: List<AudioPack>) {
    packs.forEach { pack ->
      val file = File(fileStorage.getFilesDirPath() + pack.name)
      // The path is plain concatenation, so the folder is found only when getFilesDirPath ends
      // with a separator.
      if (file.exists())
        file.deleteRecursively()
    }
  }
}

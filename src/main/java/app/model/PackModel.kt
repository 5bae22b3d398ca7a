/*
 * Serializable description of one pack: ids, texts, cover image URL, lock state and a derived
 * preview file path.
 */
package app.model

import java.io.Serializable

data class PackModel(
    val id: Long,
    val categoryId: Long,
    val name: String,
    val title: String,
    val genre: String,
    val imageUrl: String,
    val lockType: LockType,
) : Serializable {

  enum class LockType(val notation: String) {
    UNLOCKED("unlocked"),
    LOCKED("locked");

    companion object {
      /**
       * Matches case-insensitively, so "Locked" returns LOCKED; any other string throws
       * IllegalArgumentException.
       */
      fun parse(type: String): LockType {
        values().forEach {
          if (it.notation.equals(type, ignoreCase = true)) return it
        }
        throw IllegalArgumentException("Unknown Lock Type $type")
      }
    }
  }

  /**
   * Built from name, e.g. "rain" gives "preview/rain_preview.aac".
   */
  val previewPath: String
    get() = "preview/${name}_preview.aac"
}

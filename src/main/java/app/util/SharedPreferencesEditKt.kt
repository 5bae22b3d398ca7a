package app.util

import android.content.SharedPreferences
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/**
 * Async put boolean
 * @param key String
 * @param value Boolean
 * @return Completable
 */
inline fun SharedPreferences.putBooleanAsync(key: String, value: Boolean): Completable {
  return editAsync {
    putBoolean(key, value)
  }
}

/**
 * Async put float
 * @param key String
 * @param value Float
 * @return Completable
 */
inline fun SharedPreferences.putFloatAsync(key: String, value: Float): Completable {
  return editAsync {
    putFloat(key, value)
  }
}

/**
 * Async put int
 * @param key String
 * @param value Int
 * @return Completable
 */
inline fun SharedPreferences.putIntAsync(key: String, value: Int): Completable {
  return editAsync {
    putInt(key, value)
  }
}

/**
 * Async put long
 * @param key String
 * @param value Long
 * @return Completable
 */
inline fun SharedPreferences.putLongAsync(key: String, value: Long): Completable {
  return editAsync {
    putLong(key, value)
  }
}

fun SharedPreferences.editAsync(
  action: SharedPreferences.Editor.() -> Unit
): Completable {
  // Nothing is written until subscription, and the write then runs on the io scheduler, not the
  // caller's thread.
  return Completable
      .fromAction {
        editCommit(action)
      }
      .subscribeOn(Schedulers.io())
}

inline fun SharedPreferences.editCommit(
  action: SharedPreferences.Editor.() -> Unit
) {
  // commit() blocks until the write finishes, and its Boolean result is discarded, so a failed
  // write goes unnoticed.
  edit()
      .also(action)
      .commit()
}

package app.unlocker

import android.content.Context
import android.content.SharedPreferences
import unlock.StateHolder
import unlock.Unlockable

/** Keeps the keys of unlocked items in SharedPreferences: an item is stored once its video is watched. */
class SharedPrefsStateHolder private constructor(private val prefs: SharedPreferences) : StateHolder<Unlockable> {
    val unlockedKeys: Set<String> get() = prefs.getStringSet(KEY, emptySet())!!.toSet()

    override fun tryUnlock(item: Unlockable): Boolean = item.key !in unlockedKeys

    override fun commit(item: Unlockable) {
        prefs.edit().putStringSet(KEY, unlockedKeys + item.key).apply()
    }

    /** Nothing was stored before the video ended, so nothing is undone. */
    override fun revert(item: Unlockable) = Unit

    companion object {
        private const val KEY = "unlocked_items"

        fun create(context: Context) = SharedPrefsStateHolder(context.getSharedPreferences("content_unlocker", Context.MODE_PRIVATE))
    }
}

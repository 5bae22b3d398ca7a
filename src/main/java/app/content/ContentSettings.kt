/*
 * Keeps a content version number in a private SharedPreferences file. Reading wraps the lookup in
 * a Callable emitted as a Single on the io scheduler, returning 1 when nothing is stored yet.
 * initContentVersion writes 6 through the putIntAsync extension and hands back a Completable for
 * the caller to subscribe to.
 */
package app.content

import android.content.Context
import android.content.SharedPreferences
import app.util.putIntAsync
import java.util.concurrent.Callable

class ContentSettings(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getContentVersion(): io.reactivex.Single<Int> =
        io.reactivex.Single.fromCallable(ContentVersionCallable(prefs))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())

    fun initContentVersion(): io.reactivex.Completable = prefs.putIntAsync(KEY_CONTENT_VERSION, 6)

    private class ContentVersionCallable(private val prefs: SharedPreferences) : Callable<Int> {
        override fun call(): Int = prefs.getInt(KEY_CONTENT_VERSION, 1)
    }

    companion object {
        private const val PREFS_NAME = "app_content_settings"
        private const val KEY_CONTENT_VERSION = "content_version"
    }
}

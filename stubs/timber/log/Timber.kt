// Stand-in for Jake Wharton's Timber logger (timber.log, not served here): the debug call the
// code makes, written to Logcat under the "Timber" tag.
package timber.log

import android.util.Log

class Timber private constructor() {
    companion object {
        @JvmStatic
        fun d(message: String, vararg args: Any?) {
            Log.d("Timber", if (args.isEmpty()) message else message.format(*args))
        }
    }
}

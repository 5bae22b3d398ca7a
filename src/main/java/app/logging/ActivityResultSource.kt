package app.logging

import android.content.Intent

/**
 * Listeners added here receive activity results until they are removed again.
 */
interface ActivityResultSource {

    fun addResultListener(listener: ActivityResultListener)

    fun removeResultListener(listener: ActivityResultListener)

    interface ActivityResultListener {

        /**
         * Should consume result in case of success, means return true on it.
         */
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
    }
}

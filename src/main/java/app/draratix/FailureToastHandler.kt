package app.draratix

import android.content.Context

/**
 * Tells the user that saving a picture failed.
 */
interface FailureToastHandler {
    fun showFailureToast(context: Context)
}

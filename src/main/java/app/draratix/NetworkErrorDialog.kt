/*
 * Shows a non-cancelable error dialog with a single OK button, and its message depends on whether
 * the device reports a connected network. The created dialog is kept in the dialog field, so
 * isShowing and dismiss act on the most recent one.
 */
package app.draratix

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import rp.R

class NetworkErrorDialog : BannerViewListener {

    var dialog: AlertDialog? = null

    override fun show(activity: Activity, onClickAction: () -> Unit) {
        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // A connected network means the content itself failed to display; missing network info or
        // a disconnected network gets the no-internet message.
        val message = if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
            activity.getString(R.string.draratix_ad_display_error)
        } else {
            activity.getString(R.string.draratix_no_internet_error_message)
        }

        val dialogClickListener = DialogInterface.OnClickListener { di, _ ->
            if (dialog?.isShowing == true) {
                di.dismiss()
            }
            di.dismiss()
            onClickAction.invoke()
        }

        val dialogClickListenerWrapper = DialogOnClickWrapper(dialogClickListener)

        val alertDialogBuilder = AlertDialog.Builder(activity)
            .setMessage(message)
            .setNegativeButton(activity.getString(android.R.string.ok), dialogClickListenerWrapper)
            .setCancelable(false)
        val alertDialog = alertDialogBuilder.create()
        alertDialog.setCanceledOnTouchOutside(false)

        // A finishing activity gets no dialog on screen, but the dialog is still stored below.
        if (!activity.isFinishing) {
            alertDialog.show()
        }

        dialogClickListenerWrapper.bind(alertDialog)
        this.dialog = alertDialog
    }

    override fun isShowing(): Boolean = dialog?.isShowing ?: false

    override fun dismiss() {
        dialog?.dismiss()
    }
}

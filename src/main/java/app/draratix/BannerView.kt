package app.draratix

import android.content.Context
import android.widget.Toast

/**
 * Shows a failed picture save as a short toast.
 */
class BannerView : FailureToastHandler {
    override fun showFailureToast(context: Context) {
        Toast.makeText(context, "Unable to save the picture.", Toast.LENGTH_SHORT).show()
    }
}

/*
 * Computes one square card size from the display's full pixel width, so that two cards plus the
 * margins fill a row. That size is reported as both height and width.
 */
package renrefen

import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import rensatro.SizeUpdater
import res.R
import androidx.core.content.ContextCompat

class PackCardSizer(root: View) : SizeUpdater {

    private val cardSize: Int

    init {
        // For example, a 1080 px display with 16 px side margins and an 8 px gap gives (1080 - 32
        // - 8) / 2 = 520 px per card.
        val horizontalMarginSize = root.resources.getDimensionPixelOffset(R.dimen.packs_details_horizontal_margin)
        val betweenMarginSize = root.resources.getDimensionPixelOffset(R.dimen.packs_details_between_margin)

        val metrics = DisplayMetrics()
        val context = root.context

        // From API 30 the metrics come from the context's display, while earlier versions read the
        // WindowManager's default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val display = context.display
            display?.getRealMetrics(metrics)

        } else {
            val wm = ContextCompat.getSystemService(context, WindowManager::class.java)!!
            wm.defaultDisplay.getRealMetrics(metrics)
        }

        // Two square cards per row, between the side margins and the gap separating them
        cardSize = (metrics.widthPixels - horizontalMarginSize * 2 - betweenMarginSize) / 2
    }

    override fun shouldUpdateSize(): Boolean =
        true

    override val height: Int
        get() = cardSize

    override val width: Int
        get() = cardSize
}

package app.ui.util

import android.view.View

// Ignores clicks that arrive within [interval] ms of the last handled one.
class DebouncedClickListener(
    private val interval: Long,
    private val listenerBlock: (View) -> Unit
) : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // lastClickTime starts at zero, so the first click always passes. Dropped clicks don't
        // restart the interval.
        if (now - lastClickTime >= interval) {
            lastClickTime = now
            listenerBlock.invoke(v)
        }
    }
}

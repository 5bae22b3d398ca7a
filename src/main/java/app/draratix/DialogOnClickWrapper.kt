package app.draratix

import android.app.Dialog
import android.content.DialogInterface
import android.view.ViewTreeObserver

/**
 * Passes clicks to the wrapped listener until the bound dialog's window is detached, then lets the
 * listener go, so a dialog kept by the framework does not hold what the listener refers to.
 */
class DialogOnClickWrapper(delegate: DialogInterface.OnClickListener) : DialogInterface.OnClickListener {

    private var delegate: DialogInterface.OnClickListener? = delegate

    override fun onClick(dialog: DialogInterface, which: Int) {
        delegate?.onClick(dialog, which)
    }

    fun bind(dialog: Dialog) {
        val decorView = dialog.window?.decorView ?: return
        decorView.viewTreeObserver.addOnWindowAttachListener(object : ViewTreeObserver.OnWindowAttachListener {
            override fun onWindowAttached() = Unit

            override fun onWindowDetached() {
                delegate = null
            }
        })
    }
}

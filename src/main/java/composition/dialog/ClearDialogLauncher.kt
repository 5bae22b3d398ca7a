/*
 * Shows a confirmation dialog built from four fixed string resources and routes its delete action
 * to the caller's listener. bindClearDialog creates and shows the dialog under a fixed tag.
 * attachClearListener later looks up whatever dialog is registered under that same tag and
 * re-points its callback, so both methods depend on sharing the tag.
 */
package composition.dialog

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import app.clear.runOnceWhenResumed
import app.resources.StringResources
import com.dradario.layers.common.ui.dialog.ClearDialog

class ClearDialogLauncher {
    fun bindClearDialog(
        lifecycle: Lifecycle,
        fragmentManager: FragmentManager,
        onClearListener: (() -> Unit)?,
    ) {
        lifecycle.runOnceWhenResumed {
            val dialog = ClearDialog.newInstance(
                    StringResources.composition_dialog_clear_title,
                    StringResources.composition_dialog_clear_description,
                    StringResources.composition_dialog_clear_cancel,
                    StringResources.composition_dialog_clear_delete,
            )
            dialog.deleteCallback = onClearListener
            dialog.show(fragmentManager, DIALOG_TAG_CLEAR)
        }
    }

    /**
     * Does nothing when no fragment carries the tag, but a fragment of another type registered
     * under it makes the cast throw.
     */
    fun attachClearListener(fragmentManager: FragmentManager, onClearListener: (() -> Unit)?) {
        (fragmentManager
                .findFragmentByTag(DIALOG_TAG_CLEAR) as ClearDialog?)
                ?.deleteCallback = onClearListener
    }

    private companion object {
        const val DIALOG_TAG_CLEAR = "ClearDialog"
    }
}

/*
 * Shows the edit-volume dialog for a given Args and keeps its save and close callbacks connected.
 * observeEditVolumeDialog builds the dialog, sets both callbacks before showing it, and registers
 * it under a fixed tag. attachEditVolumeListeners finds that tag again and sets the same two
 * callbacks on any dialog the FragmentManager still holds.
 */
package composition.dialog

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import app.clear.runOnceWhenResumed
import kotlin.Function3 as ClickCallback3
import com.dradario.layers.feature.composition.ui.dialog.EditVolumeDialog

class EditVolumeDialogLauncher {
    fun observeEditVolumeDialog(
        lifecycle: Lifecycle,
        fragmentManager: FragmentManager,
        args: EditVolumeDialog.Args,
        onSaveListener: ClickCallback3<in EditVolumeDialog.Args, in Boolean, in Boolean, Unit>,
        onCloseListener: () -> Unit,
    ) {
        lifecycle.runOnceWhenResumed {
            val editVolumeDialog = EditVolumeDialog.newInstance(args)
                .apply {
                    applyCallback = onSaveListener
                    dismissListener = onCloseListener
                }
            editVolumeDialog.show(fragmentManager, DIALOG_TAG_EDIT_VOLUME)
        }
    }

    fun attachEditVolumeListeners(
        fragmentManager: FragmentManager,
        onSaveListener: ClickCallback3<in EditVolumeDialog.Args, in Boolean, in Boolean, Unit>,
        onCloseListener: () -> Unit,
    ) {
        // This is null when nothing is registered under the tag, and then both safe-call
        // assignments below are skipped, leaving no callbacks set.
        val dialog = fragmentManager
            .findFragmentByTag(DIALOG_TAG_EDIT_VOLUME) as EditVolumeDialog?

        dialog?.applyCallback = onSaveListener
        dialog?.dismissListener = onCloseListener
    }

    private companion object {
        const val DIALOG_TAG_EDIT_VOLUME = "EditVolumeDialog"
    }
}

/*
 * Shows the SaveCompositionDialog and reconnects its save listener through the fragment manager,
 * using one fixed tag in both methods so a later call can find the dialog that showTextInputDialog
 * added.
 */
package app.composition.dialog

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import app.clear.runOnceWhenResumed
import com.dradario.layers.feature.composition.ui.dialog.SaveCompositionDialog
import my_music.dialog.TextInputDialogs

class CompositionSaveDialogs : TextInputDialogs {

    // Reattaches the listener to a dialog that is already shown.
    override fun showRenameDialog(fragmentManager: FragmentManager, onSaveListener: (String) -> Unit) {
        // Looks up by the tag used in showTextInputDialog; if no fragment has that tag, the result
        // is null and no listener is set.
        val currentDialog = fragmentManager.findFragmentByTag("SaveCompositionDialog") as SaveCompositionDialog?
        currentDialog?.saveListener = onSaveListener
    }

    override fun showTextInputDialog(
        lifecycle: Lifecycle,
        fragmentManager: FragmentManager,
        dialogTitleRes: Int,
        placeholderText: String,
        initialText: String,
        onSaveListener: (String) -> Unit
    ) = lifecycle.runOnceWhenResumed {
        // Runs as the block passed to lifecycle.runOnceWhenResumed; the listener is set before
        // show so the dialog has it from the moment it is added.
        SaveCompositionDialog
            .newInstance(placeholderText, dialogTitleRes, initialText)
            .also { it.saveListener = onSaveListener }
            .show(fragmentManager, "SaveCompositionDialog")
    }
}

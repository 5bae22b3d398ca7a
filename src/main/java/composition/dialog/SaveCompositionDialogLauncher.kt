/*
 * Shows the save-composition dialog seeded with placeholder text and forwards the entered string
 * to a listener. observeSaveDialog sets the listener before showing the dialog under a fixed tag.
 * attachSaveListener reassigns the listener on whatever dialog that tag finds, and does nothing if
 * none is found.
 */
package composition.dialog

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import app.clear.runOnceWhenResumed
import com.dradario.layers.feature.composition.ui.dialog.SaveCompositionDialog

class SaveCompositionDialogLauncher {
    fun observeSaveDialog(
        lifecycle: Lifecycle,
        fragmentManager: FragmentManager,
        placeholderText: String,
        onSaveListener: ((String) -> Unit)?,

        ) {
        lifecycle.runOnceWhenResumed {
            val dialog =
                SaveCompositionDialog.newInstance(placeholderText)
                    .apply {
                        saveListener = onSaveListener
                    }
            dialog.show(fragmentManager, FRAGMENT_TAG_PROJECT)
        }
    }

    fun attachSaveListener(fragmentManager: FragmentManager, onSaveListener: ((String) -> Unit)?) {
        (fragmentManager
            .findFragmentByTag(FRAGMENT_TAG_PROJECT) as SaveCompositionDialog?)
            ?.saveListener = onSaveListener
    }

    private companion object {
        const val FRAGMENT_TAG_PROJECT = "SaveCompositionDialog"
    }
}

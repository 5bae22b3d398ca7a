/*
 * Shows dialogs that collect text from the user and pass the saved string to onSaveListener; the
 * general variant also takes a title, placeholder and initial text.
 */
package my_music.dialog

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

interface TextInputDialogs {

    fun showTextInputDialog(
        lifecycle: Lifecycle,
        fragmentManager: FragmentManager,
        dialogTitleRes: Int,
        placeholderText: String,
        initialText: String,
        onSaveListener: (String) -> Unit
    )

    fun showRenameDialog(
        fragmentManager: FragmentManager,
        onSaveListener: (String) -> Unit
    )
}

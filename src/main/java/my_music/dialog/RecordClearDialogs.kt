/*
 * Shows a confirmation dialog for deleting a record and reattaches its delete callback after the
 * dialog is recreated. showDeleteDialog stores the record in the dialog's arguments and shows the
 * dialog under a fixed tag. bindClearListener later finds the dialog by that tag, reads the record
 * back and sends delete to a listener that takes the record.
 */
package my_music.dialog

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import app.clear.runOnceWhenResumed
import app.music.RecordUiModel
import app.strings.MyMusicStrings
import com.dradario.layers.common.ui.dialog.ClearDialog

class RecordClearDialogs {

    /**
     * Does nothing when no dialog with the tag is present. A recreated dialog has no callback from
     * showDeleteDialog, so this sets a new one.
     */
    internal fun bindClearListener(fragmentManager: FragmentManager, onClearListener: (RecordUiModel) -> Unit) {
        (fragmentManager.findFragmentByTag(CLEAR_DIALOG_TAG) as ClearDialog?)?.let { dialog ->
            val recordUiModel = dialog.requireArguments().getSerializable(ARG_RECORD_UI_MODEL) as RecordUiModel
            dialog.deleteCallback = {
                onClearListener(recordUiModel)
            }
        }
    }

    internal fun showDeleteDialog(lifecycle: Lifecycle, fragmentManager: FragmentManager, record: RecordUiModel, onClearListener: (() -> Unit)?) {
        lifecycle.runOnceWhenResumed {
            val deleteDialog =
                ClearDialog.newInstance(
                    titleRes = MyMusicStrings.my_music_delete_dialog_title,
                    descriptionRes = MyMusicStrings.my_music_delete_dialog_subtitle,
                    cancelRes = MyMusicStrings.my_music_delete_dialog_cancel,
                    deleteRes = MyMusicStrings.my_music_delete_dialog_delete
                )

            // Storing the record in the arguments lets bindClearListener recover it after the
            // dialog is recreated.
            deleteDialog.requireArguments().putSerializable(ARG_RECORD_UI_MODEL, record)
            deleteDialog.deleteCallback = onClearListener
            deleteDialog.show(fragmentManager, CLEAR_DIALOG_TAG)
        }
    }

    private companion object {
        const val CLEAR_DIALOG_TAG = "ClearDialog"
        const val ARG_RECORD_UI_MODEL = "arg_record_ui_model"
    }
}

/*
 * Confirmation dialog whose four string resources are stored in its arguments, so a dialog the
 * system recreates keeps them. Once the view exists, the dialog passes the view, its view
 * lifecycle owner, the arguments and two actions to a controller. The cancel action only
 * dismisses, while the delete action runs deleteCallback and then dismisses.
 */
package com.dradario.layers.common.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.clear.ClearDialog2 as ClearDialogController
import loading.R

class ClearDialog : DialogFragment(R.layout.dialog_clear) {

    private var controller: ClearDialogController? = null

    var deleteCallback: (() -> Unit)? = null

    companion object Factory {

        private const val ARG_TITLE_RES = "arg_title_res"
        private const val ARG_SUBTITLE_RES = "arg_subtitle_res"
        private const val ARG_CANCEL_RES = "arg_cancel_res"
        private const val ARG_DELETE_RES = "arg_delete_res"

        fun newInstance(
            @StringRes titleRes: Int,
            @StringRes descriptionRes: Int,
            @StringRes cancelRes: Int,
            @StringRes deleteRes: Int
        ): ClearDialog {
            return ClearDialog().apply {
                arguments = bundleOf(
                    ARG_TITLE_RES to titleRes,
                    ARG_SUBTITLE_RES to descriptionRes,
                    ARG_CANCEL_RES to cancelRes,
                    ARG_DELETE_RES to deleteRes
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, and onCreate comes before that, so the
        // theme overlay applies.
        setStyle(STYLE_NORMAL, R.style.ThemeOverlay_Layers_Dialog)
    }

    override fun onDestroy() {
        // The callback is a plain field that is not saved, so a recreated dialog starts with null
        // and the caller must set it again.
        deleteCallback = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        controller = ClearDialogController(
            view,
            viewLifecycleOwner,
            requireArguments(),
            { dismiss() },
            {
                // With no callback set, for example after recreation, delete only dismisses the
                // dialog.
                deleteCallback?.invoke()
                dismiss()
            }
        )
    }
}

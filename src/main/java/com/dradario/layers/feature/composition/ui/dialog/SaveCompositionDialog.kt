/*
 * Shows a dialog that asks for a composition name. newInstance puts the placeholder, the initial
 * text and the title resource into the arguments. onViewCreated reads them back and builds a
 * SaveDialog presenter around the inflated layout. Cancel just dismisses. Save dismisses and then
 * passes the entered text to saveListener, which onDestroy clears so the fragment no longer holds
 * the host's lambda.
 */
package com.dradario.layers.feature.composition.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import resources.R
import app.savedialog.SaveDialog

class SaveCompositionDialog : DialogFragment(R.layout.dialog_save_composition) {

    companion object {
        /**
         * The title defaults to the standard save title and the initial text defaults to empty, so
         * callers only have to supply a placeholder.
         */
        fun newInstance(
                placeholderText: String,
                @StringRes titleRes: Int = R.string.composition_dialog_save_title,
                initialText: String = ""
        ) = SaveCompositionDialog().apply {
            arguments = bundleOf(
                    "args_save_composition_placeholder" to placeholderText,
                    "args_save_composition_initial" to initialText,
                    "args_save_composition_title_res" to titleRes
            )
        }
    }

    private var presenter: SaveDialog? = null

    var saveListener: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is built, so the theme overlay applies
        // to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ThemeOverlay_Layers_Dialog)
    }

    override fun onDestroy() {
        super.onDestroy()
        saveListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // orEmpty turns a missing string argument into "" rather than null.
        val placeholderText = requireArguments().getString("args_save_composition_placeholder").orEmpty()
        val initialText = requireArguments().getString("args_save_composition_initial").orEmpty()
        // getInt returns 0 if the key is absent, but newInstance always writes it.
        @StringRes val titleRes = requireArguments().getInt("args_save_composition_title_res")
        presenter = SaveDialog(
                view,
                titleRes,
                placeholderText,
                initialText,
                onCancel = { dismiss() },
                onSave = {
                    dismiss()
                    saveListener?.invoke(it)
                }
        )
    }
}

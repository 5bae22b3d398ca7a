/*
 * Shows a bottom sheet for editing one cell's volume. newInstance stores the Args in the fragment
 * arguments, and onViewCreated reads them back and hands them, with the sheet's root view, to
 * VolumeControls. VolumeControls reports back through two lambdas. The cancel lambda calls
 * dismissListener and dismisses. The apply lambda forwards the edited Args and two change flags to
 * applyCallback and dismisses. Both callbacks are plain fields and not part of the arguments, so a
 * recreated fragment starts with them null until the host sets them again.
 */
package com.dradario.layers.feature.composition.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.composition.VolumeControls
import app.loop.model.LoopModel
import resources.R
import app.ui.util.dpToPx
import java.io.Serializable
import kotlin.math.roundToInt

class EditVolumeDialog : BottomSheetDialogFragment() {

    companion object {
        /**
         * The Args go in under the same key that onViewCreated reads, so the two strings must stay
         * identical.
         */
        fun newInstance(args: Args) = EditVolumeDialog().apply {
            arguments = bundleOf("args_edit_volume_dialog" to args)
        }
    }

    /**
     * Args is Serializable so it can be stored in the arguments Bundle and survive fragment
     * recreation.
     */
    class Args(
        val row: Int,
        val column: Int,
        val fade: LoopModel.FadeType,
        val volumeLevel: Float
    ) : Serializable

    private var presenter: VolumeControls? = null

    var applyCallback: ((Args, Boolean, Boolean) -> Unit)? = null
    var dismissListener: (() -> Unit)? = null

    /**
     * Handles back press or an outside tap. Dismissal through dismiss() does not pass through
     * here, so the cancel lambda below calls dismissListener itself.
     */
    override fun onCancel(dialog: DialogInterface) {
        dismissListener?.invoke()
        super.onCancel(dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_edit_volume, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            // The 340dp limit is turned into pixels and rounded, because setMaxWidth takes whole
            // pixels.
            val width = requireContext().dpToPx(340F)
            setMaxWidth(width.roundToInt())
        }
        // The flag is true only on first creation and false when the view is rebuilt from saved
        // state. A missing or wrongly typed argument makes the Args cast throw.
        presenter = VolumeControls(
                view,
                savedInstanceState == null,
                requireArguments().getSerializable("args_edit_volume_dialog") as Args,
                {
                    dismissListener?.invoke()
                    dismiss()
                },
                { args, fadeChanged, volumeChanged ->
                    applyCallback?.invoke(args, fadeChanged, volumeChanged)
                    // After a successful apply, dismissListener is not called; only applyCallback
                    // runs.
                    dismiss()
                }
        )
    }
}

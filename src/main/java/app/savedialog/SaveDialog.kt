/*
 * Wires an existing dialog view for naming and saving a composition: it styles the container,
 * title and two buttons, then fills the name field and attaches click handlers. Construction does
 * all the work in init, so the root must already contain every view it looks up. Save passes the
 * trimmed field text, or the placeholder when that is blank, to onSave; cancel just calls
 * onCancel.
 */
package app.savedialog

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import com.google.android.material.textfield.TextInputEditText
import dev.chrisbanes.insetter.applyInsetter
import resources.R
import app.ui.util.createCorneredShapeDrawable as buildCorneredShape
import app.ui.util.createRoundedDrawable
import app.ui.util.getThemeColorStateList
import app.ui.util.setRippleBackground

internal class SaveDialog(
    root: View,
    @StringRes titleRes: Int,
    placeholderText: String,
    initialText: String,
    onCancel: () -> Unit,
    onSave: (compositionName: String) -> Unit,
) {
    /**
     * Declared above init on purpose, since property initializers and init blocks run in
     * declaration order and both applyStyle and bindListeners use these buttons.
     */
    val cancelButton = root.findViewById<TextView>(R.id.tv_cancel)
    val saveButton = root.findViewById<TextView>(R.id.tv_save)

    init {
        applyStyle(
            root = root,
            titleResId = titleRes
        )
        bindListeners(root, placeholderText, initialText, onCancel, onSave)
    }

    private fun onCancelClicked(onCancel: () -> Unit, it: View) {
        onCancel()
    }

    private fun onSaveClicked(
        etName: TextInputEditText,
        placeholderName: String,
        onSave: (compositionName: String) -> Unit,
        it: View,
    ) {
        // Null text or whitespace-only input ends up empty; for example "  " becomes "" and is
        // replaced by the placeholder, while " Song " is saved as "Song".
        var compositionName = etName.text?.toString()?.trim() ?: ""
        if (compositionName.isEmpty()) {
            compositionName = placeholderName
        }
        onSave(compositionName)
    }

    private fun bindListeners(
        root: View,
        placeholderName: String,
        currentComposition: String,
        onCancel: () -> Unit,
        onSave: (compositionName: String) -> Unit,
    ) {
        val etName = root.findViewById<TextInputEditText>(R.id.et_name)
            .apply {
                hint = placeholderName
                // Blank initial text leaves the field empty so the placeholder hint shows instead.
                if (currentComposition.isNotEmpty()) {
                    setText(currentComposition)
                }
            }
        cancelButton.setOnClickListener {
            onCancelClicked(onCancel, it)
        }
        saveButton.setOnClickListener {
            onSaveClicked(etName, placeholderName, onSave, it)
        }
    }

    // Styles
    private fun applyStyle(root: View, @StringRes titleResId: Int) {
        val context = root.context
        val backgroundColor = context.getThemeColorStateList(R.attr.colorSecondary)
        val cornersRadius = R.dimen.composition_save_dialog_border
        val container = root.findViewById<ViewGroup>(R.id.container_save_dialog)
        val title = root.findViewById<TextView>(R.id.tv_title)

        container.background = context.createRoundedDrawable(
            backgroundStateList = backgroundColor,
            cornerRes = cornersRadius
        )
        container.applyInsetter {
            type(true) {
                margin(bottom = true)
            }
        }
        title.setText(titleResId)
        // Each button gets a shape that rounds only its outer bottom corner with the container's
        // radius and color: bottom-left for cancel, bottom-right for save.
        cancelButton.setRippleBackground(
            context.buildCorneredShape(
                cornerSizeRes = cornersRadius,
                colorList = backgroundColor
            ) { radius -> setBottomLeftCornerSize(radius) }
        )
        saveButton.setRippleBackground(
            context.buildCorneredShape(
                cornerSizeRes = cornersRadius,
                colorList = backgroundColor
            ) { radius -> setBottomRightCornerSize(radius) }
        )
    }
}

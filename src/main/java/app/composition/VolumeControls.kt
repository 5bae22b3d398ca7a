/*
 * Runs a panel for editing one cell's volume and fade. At construction it seeds the slider, label
 * and fade choice from the args, then wires the close, save, slider and fade listeners. Slider
 * values are rounded to whole numbers both for the label and for saving. The fade choice lives
 * only in the selected state of three containers. Save builds new Args from the row, column,
 * chosen fade and rounded volume. It also passes two flags that say whether the volume and the
 * fade differ from the values the panel opened with.
 */
package app.composition

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import app.loop.model.LoopModel.FadeType
import app.resources.IdRes
import app.resources.StringResources
import com.dradario.layers.feature.composition.ui.dialog.EditVolumeDialog
import com.google.android.material.slider.Slider
import kotlin.math.roundToInt

class VolumeControls(
    root: View,
    isColdStart: Boolean,
    arguments: EditVolumeDialog.Args,
    onClose: () -> Unit,
    onSave: (EditVolumeDialog.Args, Boolean, Boolean) -> Unit,
) {
    val volumeSlider: Slider = root.findViewById(IdRes.sb_volume_level)
    val volumeLabel: TextView = root.findViewById(IdRes.tv_volume_level)
    val fadeInContainer: View = root.findViewById(IdRes.container_fade_in)
    val fadeConstantContainer: View = root.findViewById(IdRes.container_fade_constant)
    val fadeOutContainer: View = root.findViewById(IdRes.container_fade_out)
    /**
     * The initial values are kept so that save can report what changed.
     */
    val layerIndex = arguments.row
    val trackIndex = arguments.column
    val initialFade = arguments.fade
    val initialVolume = arguments.volumeLevel

    init {
        // Setup runs before the listeners are attached, so setting the slider here does not fire
        // the change listener, and the label is written directly.
        setupInitialState(root, isColdStart)
        bindListeners(root, onClose, onSave)
    }

    fun bindListeners(
        root: View,
        onClose: () -> Unit,
        onSave: (EditVolumeDialog.Args, Boolean, Boolean) -> Unit,
    ) {
        val ctx = root.context
        val ivClose: View = root.findViewById(IdRes.iv_close)
        val ivSave: View = root.findViewById(IdRes.iv_save)
        val ivMute: View = root.findViewById(IdRes.iv_mute)
        ivClose.setOnClickListener { onClose() }
        ivSave.setOnClickListener {
            // For example, a slider value of 42.6 is rounded to 43 and saved as 43f. That float is
            // compared with initialVolume to build the volume-changed flag.
            val volumeLevel = roundVolume(volumeSlider.value).toFloat()
            val fade = currentFade()
            onSave(
                EditVolumeDialog.Args(layerIndex, trackIndex, fade, volumeLevel),
                volumeLevel != initialVolume,
                fade != initialFade,
            )
        }
        // Fires on every value change, including during a drag, and keeps the label and the mute
        // icon in step.
        volumeSlider.addOnChangeListener { _, value, _ ->
            updateVolumeDisplay(ctx, ivMute, volumeLabel, roundVolume(value).toFloat())
        }
        fadeInContainer.setOnClickListener { selectFadeView(it) }
        fadeConstantContainer.setOnClickListener { selectFadeView(it) }
        fadeOutContainer.setOnClickListener { selectFadeView(it) }
    }

    /**
     * Halves round up, so 2.5 becomes 3.
     */
    fun roundVolume(sliderValue: Float): Int = sliderValue.roundToInt()

    fun volumeLabelText(context: Context, value: Float): String {
        return context.getString(StringResources.composition_edit_volume_volume_level, roundVolume(value))
    }

    fun clearFadeSelection() {
        fadeInContainer.isSelected = false
        fadeOutContainer.isSelected = false
        fadeConstantContainer.isSelected = false
    }

    /**
     * Checks IN first, then OUT. If neither is selected, including when nothing is selected at
     * all, the result is CONSTANT.
     */
    fun currentFade(): FadeType = when {
        fadeInContainer.isSelected -> FadeType.IN
        fadeOutContainer.isSelected -> FadeType.OUT
        else -> FadeType.CONSTANT
    }

    fun setupInitialState(root: View, isColdStart: Boolean) {
        val ctx = root.context
        // Outside a cold start the slider keeps its current value, for example one restored with
        // the view state, and the label is made to match it.
        if (isColdStart) {
            volumeLabel.text = volumeLabelText(ctx, initialVolume)
            volumeSlider.value = initialVolume
        } else {
            volumeLabel.text = volumeLabelText(ctx, volumeSlider.value)
        }
        selectFade(initialFade)
    }

    fun selectFade(fade: FadeType) {
        when (fade) {
            FadeType.CONSTANT -> selectFadeView(fadeConstantContainer)
            FadeType.IN -> selectFadeView(fadeInContainer)
            FadeType.OUT -> selectFadeView(fadeOutContainer)
            else -> Unit
        }
    }

    fun selectFadeView(view: View) {
        // Clicking the already-selected option does nothing, so the user cannot clear the
        // selection.
        if (!view.isSelected) {
            clearFadeSelection()
            view.isSelected = true
        }
    }

    fun updateVolumeDisplay(ctx: Context, ivMute: View, tvVolume: TextView, value: Float) {
        // A volume of zero or below shows the mute icon in place of the numeric label.
        if (value <= 0f) {
            ivMute.isVisible = true
            volumeLabel.isVisible = false
        } else {
            ivMute.isVisible = false
            tvVolume.isVisible = true
            tvVolume.text = volumeLabelText(ctx, value)
        }
    }
}

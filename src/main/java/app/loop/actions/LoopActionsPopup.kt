/*
 * Shows a small popup of actions for one loop on the field, built from one inflated layout whose
 * rows are shown or hidden by the loop's state. The constructor picks one of three layouts. A
 * fixed loop gets play only. When stateController.hasLoops() is true it gets duplicate, play and
 * delete. Otherwise it gets all four actions. The same condition picks the popup height. Each row
 * gets a shaped ripple background and a click handler through bindAction, and every handler ends
 * by dismissing the popup.
 */
package app.loop.actions

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.isVisible
import app.academy.FieldLoop
import app.grid.LoopFieldController
import app.loop.model.LoopModel
import app.resources.AttrRes
import app.resources.DimenRes
import app.resources.DrawableRes
import app.resources.IdRes
import app.resources.LayoutRes
import app.resources.StringResources
import app.ui.util.createCorneredShapeDrawable
import app.ui.util.createRoundedDrawable
import app.ui.util.dpToPx
import app.ui.util.getThemeColor
import app.ui.util.setRippleBackground
import com.google.android.material.shape.ShapeAppearanceModel.Builder as ShapeBuilder

/**
 * Duplicate and delete act on initialLoop. Play and edit volume instead look up the loop at
 * xPos/yPos through findLoopAt, so they may act on a different loop or on none.
 */
class LoopActionsPopup(
    anchorView: View,
    private val stateController: LoopFieldController,
    private val initialLoop: FieldLoop,
    private val xPos: Float,
    private val yPos: Float,
    onDuplicate: (model: LoopModel) -> Unit,
    onPlay: (loop: FieldLoop) -> Unit,
    onEditVolume: (loop: FieldLoop) -> Unit,
    onDelete: (model: LoopModel) -> Unit
) : PopupWindow() {

    private val context = anchorView.context
    private val contentView: View = View.inflate(context, LayoutRes.popup_loop_actions, null)

    init {
        setContentView(contentView)
        isOutsideTouchable = true
        width = context.dpToPx(170f).toInt()

        // These branches must stay in the same order as the layout branches below: isFixed is
        // checked first, so a fixed loop gets 56dp and play only even when hasLoops() is also
        // true.
        val height = when {
            initialLoop.isFixed -> context.dpToPx(56f)
            stateController.hasLoops() -> context.dpToPx(146f)
            else -> context.dpToPx(195f)
        }
        setHeight(height.toInt())

        val dimenRes = DimenRes.small_corner_size
        // One theme colour is shared by every row's background shape.
        val background = ColorStateList.valueOf(context.getThemeColor(AttrRes.colorSecondaryVariant))
        when {
            initialLoop.isFixed -> layoutPlayOnly(background, dimenRes, onPlay)
            stateController.hasLoops() -> layoutDuplicatePlayDelete(background, dimenRes, onDuplicate, onPlay, onDelete)
            else -> layoutAllActions(background, dimenRes, onDuplicate, onPlay, onEditVolume, onDelete)
        }
    }

    /**
     * The three shape helpers differ only in which corners they round: duplicate rows get the
     * bottom corners, middle rows none, and delete rows the top corners.
     */
    private fun createDuplicateShape(dimenRes: Int, background: ColorStateList) =
        context.createCorneredShapeDrawable(dimenRes, background, BottomCornersShape::applyCorners)

    private fun createPlainShape(dimenRes: Int, background: ColorStateList) =
        context.createCorneredShapeDrawable(dimenRes, background, NoCornersShape::applyCorners)

    private fun createDeleteShape(dimenRes: Int, background: ColorStateList) =
        context.createCorneredShapeDrawable(dimenRes, background, TopCornersShape::applyCorners)

    /**
     * Hides all three dividers and every row except play. Play gets the createRoundedDrawable
     * shape rather than a cornered one, since it is the only row left.
     */
    private fun layoutPlayOnly(background: ColorStateList, dimenRes: Int, onPlay: (loop: FieldLoop) -> Unit) {
        val dividerTop = contentView.findViewById<View>(IdRes.view_divider_top)
        val dividerMid = contentView.findViewById<View>(IdRes.view_divider_middle)
        val dividerBot = contentView.findViewById<View>(IdRes.view_divider_bottom)
        val actionDuplicate = contentView.findViewById<ViewGroup>(IdRes.action_duplicate)
        val actionDelete = contentView.findViewById<ViewGroup>(IdRes.action_delete)
        val actionEditVolume = contentView.findViewById<ViewGroup>(IdRes.action_edit_volume)
        dividerTop.isVisible = false
        dividerMid.isVisible = false
        dividerBot.isVisible = false
        actionDuplicate.isVisible = false
        actionDelete.isVisible = false
        actionEditVolume.isVisible = false

        val shape = context.createRoundedDrawable(background, dimenRes)
        bindPlayAction(contentView, shape, onPlay)
    }

    private fun layoutDuplicatePlayDelete(
        background: ColorStateList,
        dimenRes: Int,
        onDuplicate: (model: LoopModel) -> Unit,
        onPlay: (loop: FieldLoop) -> Unit,
        onDelete: (model: LoopModel) -> Unit
    ) {
        // Only the middle divider and the edit-volume row are hidden here. Duplicate, play and
        // delete are never set visible, so they rely on being visible in the inflated layout.
        val dividerTop = contentView.findViewById<View>(IdRes.view_divider_top)
        val dividerMid = contentView.findViewById<View>(IdRes.view_divider_middle)
        val dividerBot = contentView.findViewById<View>(IdRes.view_divider_bottom)
        val actionEditVolume = contentView.findViewById<ViewGroup>(IdRes.action_edit_volume)
        dividerTop.isVisible = true
        dividerMid.isVisible = false
        dividerBot.isVisible = true
        actionEditVolume.isVisible = false

        bindDuplicateAction(contentView, createDuplicateShape(dimenRes, background), onDuplicate)
        bindPlayAction(contentView, createPlainShape(dimenRes, background), onPlay)
        bindDeleteAction(contentView, createDeleteShape(dimenRes, background), onDelete)
    }

    private fun layoutAllActions(
        background: ColorStateList,
        dimenRes: Int,
        onDuplicate: (model: LoopModel) -> Unit,
        onPlay: (loop: FieldLoop) -> Unit,
        onEditVolume: (loop: FieldLoop) -> Unit,
        onDelete: (model: LoopModel) -> Unit
    ) {
        // No row visibility is touched here, so all four rows depend on the layout's defaults;
        // only the dividers are switched on.
        val dividerTop = contentView.findViewById<View>(IdRes.view_divider_top)
        val dividerMid = contentView.findViewById<View>(IdRes.view_divider_middle)
        val dividerBot = contentView.findViewById<View>(IdRes.view_divider_bottom)
        dividerTop.isVisible = true
        dividerMid.isVisible = true
        dividerBot.isVisible = true

        bindDuplicateAction(contentView, createDuplicateShape(dimenRes, background), onDuplicate)
        // Edit volume and play each get their own plain drawable instance rather than sharing one.
        bindEditVolumeAction(contentView, createPlainShape(dimenRes, background), onEditVolume)
        bindPlayAction(contentView, createPlainShape(dimenRes, background), onPlay)
        bindDeleteAction(contentView, createDeleteShape(dimenRes, background), onDelete)
    }

    private fun bindDeleteAction(
        rootView: View,
        shape: Drawable,
        onDelete: (model: LoopModel) -> Unit
    ) {
        val actionViews = rootView.findViewById<ViewGroup>(IdRes.action_delete)
        actionViews.setRippleBackground(shape)
        bindAction(
            actionViews,
            StringResources.composition_loop_action_delete,
            DrawableRes.ic_delete
        ) {
            // The loop is removed from the controller before onDelete is told about it, and the
            // popup closes last.
            stateController.removeLoop(initialLoop)
            onDelete(initialLoop.model)
            dismiss()
        }
    }

    private fun bindDuplicateAction(
        rootView: View,
        shape: Drawable,
        onDuplicate: (model: LoopModel) -> Unit
    ) {
        val actionViews = rootView.findViewById<ViewGroup>(IdRes.action_duplicate)
        actionViews.setRippleBackground(shape)
        bindAction(
            actionViews,
            StringResources.composition_loop_action_duplicate,
            DrawableRes.ic_duplicate
        ) {
            // The copy always has isPreviewing set to false, even when the original was
            // previewing. Its other fields are carried over by copy.
            val duplicate = initialLoop.copy(model = initialLoop.model.copy(isPreviewing = false))
            stateController.appendLoop(duplicate)
            onDuplicate(duplicate.model)
            dismiss()
        }
    }

    private fun bindEditVolumeAction(
        rootView: View,
        shape: Drawable,
        onEditVolume: (loop: FieldLoop) -> Unit
    ) {
        val actionViews = rootView.findViewById<ViewGroup>(IdRes.action_edit_volume)
        actionViews.setRippleBackground(shape)
        bindAction(
            actionViews,
            StringResources.composition_loop_action_edit_volume,
            DrawableRes.ic_volume
        ) {
            // If no loop lies at the point, onEditVolume is skipped but the popup still closes.
            stateController.findLoopAt(xPos, yPos)?.let { onEditVolume(it) }
            dismiss()
        }
    }

    private fun bindPlayAction(
        rootView: View,
        shape: Drawable,
        onPlay: (loop: FieldLoop) -> Unit
    ) {
        val actionViews = rootView.findViewById<ViewGroup>(IdRes.action_play)
        actionViews.setRippleBackground(shape)
        bindAction(
            actionViews,
            StringResources.composition_loop_action_play,
            DrawableRes.ic_play_loop
        ) {
            val clickedLoop = stateController.findLoopAt(xPos, yPos)
            // Play is skipped when no loop is at the point or when that loop is already
            // previewing. Otherwise the controller's current loop is set before onPlay runs.
            if (clickedLoop != null && !clickedLoop.model.isPreviewing) {
                stateController.setCurrentLoop(clickedLoop)
                onPlay(clickedLoop)
            }
            dismiss()
        }
    }

    /**
     * The label and icon are looked up inside the given row rather than in contentView, so each
     * row sets its own tv_action and iv_action. A new click listener replaces any earlier one on
     * the row.
     */
    private fun bindAction(actionViews: ViewGroup, textRes: Int, iconRes: Int, action: () -> Unit) {
        val tvAction = actionViews.findViewById<TextView>(IdRes.tv_action)
        val ivAction = actionViews.findViewById<ImageView>(IdRes.iv_action)
        tvAction.setText(textRes)
        ivAction.setImageResource(iconRes)
        actionViews.setOnClickListener { action() }
    }

    /**
     * These corner objects are passed as function references matching the (ShapeBuilder, radius)
     * form that createCorneredShapeDrawable takes. Each sets only the corners it names.
     */
    private object TopCornersShape {
        fun applyCorners(builder: ShapeBuilder, radius: Float) {
            builder.apply {
                setTopLeftCornerSize(radius)
                setTopRightCornerSize(radius)
            }
        }
    }

    /**
     * This object leaves the builder untouched, so the shape keeps the builder's default corners.
     */
    private object NoCornersShape {
        fun applyCorners(builder: ShapeBuilder, radius: Float) {
        }
    }

    private object BottomCornersShape {
        fun applyCorners(builder: ShapeBuilder, radius: Float) {
            builder.apply {
                setBottomLeftCornerSize(radius)
                setBottomRightCornerSize(radius)
            }
        }
    }
}

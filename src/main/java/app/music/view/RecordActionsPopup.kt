/*
 * Shows a popup with share, rename and delete actions for one record, sized at 240 by 146 dp. Each
 * row gets a ripple background with its own set of rounded corners, so together the rows read as
 * one rounded card. Each row also gets a click handler that passes the record to its callback. The
 * Boolean given to onDismiss tells how the popup closed: true comes from the default listener set
 * in init, and false comes once an action swaps that listener before dismissing.
 */
package app.music.view

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import app.music.RecordUiModel
import app.music.resources.ColorAttrs
import app.music.resources.DimenRes
import app.music.resources.IconRes
import app.music.resources.IdRes
import app.music.resources.LayoutRes
import app.music.resources.MyMusicStrings
import app.ui.util.createCorneredShapeDrawable
import app.ui.util.dpToPx
import app.ui.util.getThemeColor as getThemeColor2
import app.ui.util.setRippleBackground

internal class RecordActionsPopup(
    anchorView: View,
    initialModel: RecordUiModel,
    onShare: (RecordUiModel) -> Unit,
    onDelete: (RecordUiModel) -> Unit,
    onRename: (RecordUiModel) -> Unit,
    onDismiss: (Boolean) -> Unit,
) : PopupWindow() {

    /**
     * The record is fixed at construction, and every action reports this same model.
     */
    private val model: RecordUiModel = initialModel
    private val context: Context = anchorView.context
    private val contentView: View = View.inflate(context, LayoutRes.popup_record_actions, null)

    init {
        setContentView(contentView)

        width = context.dpToPx(240f).toInt()
        height = context.dpToPx(146f).toInt()

        isOutsideTouchable = true

        val cornerDimen = DimenRes.small_corner_size
        val backgroundColor = ColorStateList.valueOf(context.getThemeColor2(ColorAttrs.colorSecondaryVariant))

        bindShareRow(contentView, cornerDimen, backgroundColor, onDismiss, onShare)
        bindRenameRow(contentView, cornerDimen, backgroundColor, onDismiss, onRename)
        bindDeleteRow(contentView, cornerDimen, backgroundColor, onDismiss, onDelete)

        // Any dismissal that an action did not start reports true, and each action replaces this
        // listener before closing.
        setOnDismissListener { notifyDismissed(onDismiss) }
    }

    private companion object {

        fun notifyDismissed(onDismiss: (Boolean) -> Unit) {
            onDismiss(true)
        }

        fun runAction(action: () -> Unit, view: View) {
            action.invoke()
        }
    }

    /**
     * Each row must contain child views with the ids tv_record_action and iv_record_action,
     * because all three rows are filled through these shared ids.
     */
    private fun bindActionItem(root: ViewGroup, stringId: Int, iconId: Int, action: () -> Unit) {
        root.findViewById<TextView>(IdRes.tv_record_action).setText(stringId)
        root.findViewById<ImageView>(IdRes.iv_record_action).setImageResource(iconId)

        root.setOnClickListener { view -> runAction(action, view) }
    }

    private fun bindDeleteRow(
        content: View,
        cornerDimen: Int,
        backgroundColor: ColorStateList,
        onDismiss: (Boolean) -> Unit,
        onDelete: (RecordUiModel) -> Unit,
    ) {
        val deleteAction = content.findViewById<ViewGroup>(IdRes.action_delete)
        // Only the bottom corners take the radius. The share row's block sets the top corners, and
        // the rename row's block sets none.
        val shape = context.createCorneredShapeDrawable(cornerDimen, backgroundColor) { radius ->
            setBottomLeftCornerSize(radius)
            setBottomRightCornerSize(radius)
        }
        deleteAction.setRippleBackground(shape)

        // Order matters: the callback receives the model first, then the listener is replaced so
        // the dismiss() that follows reports false. Swapping it after dismiss() would let the old
        // listener report true.
        bindActionItem(deleteAction, MyMusicStrings.my_music_action_delete, IconRes.ic_delete) {
            onDelete(model)
            setOnDismissListener { onDismiss(false) }
            dismiss()
        }
    }

    private fun bindRenameRow(
        content: View,
        cornerDimen: Int,
        backgroundColor: ColorStateList,
        onDismiss: (Boolean) -> Unit,
        onRename: (RecordUiModel) -> Unit,
    ) {
        val renameAction = content.findViewById<ViewGroup>(IdRes.action_rename)
        // The empty block leaves every corner of this row square.
        val shape = context.createCorneredShapeDrawable(cornerDimen, backgroundColor) { radius -> }
        renameAction.setRippleBackground(shape)

        // This row runs the same sequence as the delete row: act, swap to the listener that
        // reports false, then dismiss.
        bindActionItem(renameAction, MyMusicStrings.my_music_action_rename, IconRes.ic_edit) {
            onRename(model)
            setOnDismissListener { onDismiss(false) }
            dismiss()
        }
    }

    private fun bindShareRow(
        content: View,
        cornerDimen: Int,
        backgroundColor: ColorStateList,
        onDismiss: (Boolean) -> Unit,
        onShare: (RecordUiModel) -> Unit,
    ) {
        val shareAction = content.findViewById<ViewGroup>(IdRes.action_share)
        val shape = context.createCorneredShapeDrawable(cornerDimen, backgroundColor) { radius ->
            setTopLeftCornerSize(radius)
            setTopRightCornerSize(radius)
        }
        shareAction.setRippleBackground(shape)

        bindActionItem(shareAction, MyMusicStrings.my_music_action_share, IconRes.ic_share) {
            onShare(model)
            setOnDismissListener { onDismiss(false) }
            dismiss()
        }
    }
}

/*
 * Binds a confirm-delete dialog onto an existing view tree: it fills texts from string resource
 * ids in the arguments Bundle, draws rounded backgrounds, forwards button taps to onCancel and
 * onDelete, and replays the title animation on a timer. All Rx work goes into one
 * CompositeDisposable that is disposed when the given view lifecycle is destroyed, so the timer
 * does not outlive the view.
 */
package app.clear

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import app.ui.util.createCorneredShapeDrawable
import app.ui.util.createRoundedDrawable
import app.ui.util.getThemeColorStateList
import app.ui.util.setRippleBackground
import app.util.addToComposite as addTo
import com.airbnb.lottie.LottieAnimationView
import com.dradario.layers.common.ui.ext.disposeOnDestroy
import app.resources2.AttrRes
import loading.DimenRes
import app.resources2.IdRes
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.disposables.CompositeDisposable
class ClearDialog2(
    root: View,
    viewLifecycleOwner: LifecycleOwner,
    arguments: Bundle,
    onCancel: () -> Unit,
    onDelete: () -> Unit
) {

    private val disposables = CompositeDisposable()

    private val cancelButton: TextView = root.findViewById(IdRes.tv_cancel)
    private val deleteButton: TextView = root.findViewById(IdRes.tv_delete)
    private val titleIcon: LottieAnimationView = root.findViewById(IdRes.iv_title_icon)

    init {
        // Ties the composite to the view lifecycle; anything added to it, including the timer
        // below, is disposed when that lifecycle is destroyed.
        disposables.disposeOnDestroy(viewLifecycleOwner)

        bindContent(root, arguments)
        bindClicks(onCancel, onDelete)
        // Replays the title animation every 3.5 seconds on the main thread.
        val timerFlow = Observable.interval(0L, 3500L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        timerFlow.subscribeBy(onNext = { titleIcon.playAnimation() }).addTo(disposables)
    }

    private fun bindContent(view: View, arguments: Bundle) {
        val context = view.context
        val contentColorTint = context.getThemeColorStateList(AttrRes.colorSecondary)
        val borderRadius = DimenRes.dialog_clear_border

        // All four keys must hold valid string resource ids: getInt returns 0 for a missing key,
        // and setText with 0 cannot resolve a resource.
        val titleRes = arguments.getInt("arg_title_res")
        val subtitleRes = arguments.getInt("arg_subtitle_res")
        val cancelRes = arguments.getInt("arg_cancel_res")
        val deleteRes = arguments.getInt("arg_delete_res")

        val title = view.findViewById<TextView>(IdRes.tv_title)
        val description = view.findViewById<TextView>(IdRes.tv_description)

        title.setText(titleRes)
        description.setText(subtitleRes)
        cancelButton.setText(cancelRes)
        deleteButton.setText(deleteRes)

        // The container and both buttons share the same colorSecondary tint and border radius, so
        // the buttons blend into the dialog's shape.
        view.findViewById<ViewGroup>(IdRes.container_clear_dialog).background =
            context.createRoundedDrawable(contentColorTint, borderRadius)

        // The cancel shape's lambda sets its bottom-left corner size and the delete shape's lambda
        // sets the bottom-right one, both from the container's border radius.
        cancelButton.setRippleBackground(
            drawable = context.createCorneredShapeDrawable(borderRadius, contentColorTint) {
                setBottomLeftCornerSize(it)
            }
        )

        deleteButton.setRippleBackground(
            drawable = context.createCorneredShapeDrawable(borderRadius, contentColorTint) {
                setBottomRightCornerSize(it)
            }
        )
    }

    private fun bindClicks(onCancel: () -> Unit, onDelete: () -> Unit) {
        cancelButton.setOnClickListener { onCancelClick(onCancel) }
        deleteButton.setOnClickListener { onDeleteClick(onDelete) }
    }

    private fun onDeleteClick(onDelete: () -> Unit) {
        onDelete()
    }

    private fun onCancelClick(onCancel: () -> Unit) {
        onCancel()
    }
}

/*
 * A base for page holders that need to know when their page is shown. While the item view is
 * attached, it subscribes to the shown-page stream and calls onShown whenever the emitted index
 * equals this holder's adapter position. Detaching disposes that subscription. Subclasses must
 * call addAttachStateListener(this) for any of this to run.
 */
package app.onboarding5

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.addToComposite
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

abstract class MultiChoiceBaseViewHolder(itemView: View, private val shownPageObservable: Observable<Int>) :
    RecyclerView.ViewHolder(itemView), View.OnAttachStateChangeListener {

    /**
     * Cleared, not disposed, on detach, so it can take new subscriptions on the next attach.
     */
    val disposables = CompositeDisposable()

    fun addAttachStateListener(listener: View.OnAttachStateChangeListener) {
        itemView.addOnAttachStateChangeListener(listener)
    }

    open fun bind(position: Int) {}

    open fun onShown() {}

    override fun onViewAttachedToWindow(v: View) {
        // Reacts only when the shown page is this holder's position
        val shownPages = shownPageObservable.filter { it == adapterPosition }
        shownPages.subscribeBy(onNext = { onShown() }).addToComposite(disposables)
    }

    override fun onViewDetachedFromWindow(v: View) {
        disposables.clear()
    }
}

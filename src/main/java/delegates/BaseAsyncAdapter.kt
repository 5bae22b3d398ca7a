/*
 * Lists are handed to an AsyncListDiffer, and every RecyclerView callback reads the differ's
 * current list and forwards to delegatesManager, which picks the delegate by view type. Subclasses
 * register their delegates in delegatesManager before items arrive, since view types are looked up
 * only there.
 */
package delegates

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * Delegate adapter whose items are diffed off the main thread with the given callback.
 */
open class BaseAsyncAdapter<T>(callback: DiffUtil.ItemCallback<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected val delegatesManager: DelegatesManager<List<T>> = DelegatesManager()
    private val differ = AsyncListDiffer(this, callback)

    /**
     * This changes only when the differ applies a finished diff, so right after setItems it may
     * still hold the previous list.
     */
    val items: List<T>
        get() = differ.currentList

    /**
     * setItems and submitList do the same thing. Submitting the very same List instance again is
     * ignored by the differ, so a list mutated in place and resubmitted shows no change.
     */
    fun setItems(newItems: List<T>) = differ.submitList(newItems)

    fun submitList(newItems: List<T>) = differ.submitList(newItems)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = delegatesManager.getViewType(items, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegatesManager.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null payload list makes the delegate do a full bind.
        delegatesManager.bindViewHolder(items, position, holder, null)
    }

    /**
     * Payloads come from the diff callback's change payload and allow a partial rebind of a
     * changed item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        delegatesManager.bindViewHolder(items, position, holder, payloads)
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean = delegatesManager.failedToRecycle(holder)

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        delegatesManager.attached(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        delegatesManager.detached(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        delegatesManager.recycled(holder)
    }
}

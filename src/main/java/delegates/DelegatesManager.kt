/*
 * Each method only exposes a protected AdapterDelegatesManager method to BaseAsyncAdapter. T is
 * the whole item collection, not one item, so delegates receive the list and the position.
 */
package delegates

import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager

/**
 * Picks the delegate of each item by view type and hands it the adapter's callbacks.
 */
class DelegatesManager<T : Any> : AdapterDelegatesManager<T>() {

    fun getViewType(items: T, position: Int): Int = getItemViewType(items, position)

    /**
     * The return type is nullable because a view type may have no registered delegate.
     */
    fun getDelegate(viewType: Int): BaseListAdapter<T>? = getDelegateForViewType(viewType)

    fun bindViewHolder(items: T, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>?) =
        onBindViewHolder(items, position, holder, payloads)

    fun failedToRecycle(holder: RecyclerView.ViewHolder): Boolean = onFailedToRecycleView(holder)

    fun attached(holder: RecyclerView.ViewHolder) = onViewAttachedToWindow(holder)

    fun detached(holder: RecyclerView.ViewHolder) = onViewDetachedFromWindow(holder)

    fun recycled(holder: RecyclerView.ViewHolder) = onViewRecycled(holder)
}

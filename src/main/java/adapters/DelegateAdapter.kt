/*
 * RecyclerView adapter that keeps its own item list and passes every per-position and view
 * lifecycle callback to a DelegatesManager, which picks the delegate by view type. Delegates from
 * the constructor arguments are registered in init, and addDelegates can register more later.
 */
package adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import delegates.BaseListAdapter
import delegates.DelegatesManager
import rensatro.AdapterDelegate

open class DelegateAdapter(
    vararg delegates: BaseListAdapter<List<Any>>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @Suppress("MemberVisibilityCanPrivate")
    protected val items: MutableList<Any> = arrayListOf()
    private val delegatesManager: DelegatesManager<List<Any>> = DelegatesManager()

    init {
        addDelegates(*delegates)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The item id comes from the delegate that owns the view type at this position. Only an
     * AdapterDelegate can supply one; for any other delegate, or none, RecyclerView's default
     * NO_ID is returned.
     */
    override fun getItemId(position: Int): Long {
        val viewType = delegatesManager.getViewType(items, position)
        val delegate = delegatesManager.getDelegate(viewType)

        return delegate
            ?.takeIf { it is AdapterDelegate }
            ?.let { (it as AdapterDelegate).getItemId(items, position) }
            ?: super.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        return delegatesManager.getViewType(items, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The full-bind overload passes null where the partial overload below passes
        // RecyclerView's payloads.
        delegatesManager.bindViewHolder(items, position, holder, null)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        delegatesManager.bindViewHolder(items, position, holder, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegatesManager.onCreateViewHolder(parent, viewType)

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        return delegatesManager.failedToRecycle(holder)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        delegatesManager.attached(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        delegatesManager.detached(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        delegatesManager.recycled(holder)
    }

    fun addDelegates(vararg delegates: BaseListAdapter<List<Any>>) {
        delegates.forEach { delegatesManager.addDelegate(it) }
    }

    fun setItems(newItems: List<Any>) {
        // List equality compares elements, so a list with the same items in the same order skips
        // the refresh. Otherwise the contents are copied into the adapter's own list and the whole
        // list is redrawn without diffing.
        if (items == newItems) return
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}

package app.packs.view

import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the scroll position of each nested list, keyed by its owner's scrollKey, across binds and
 * across a saved instance state.
 */
class ScrollStateHolder(savedInstanceState: Bundle?) {

    interface ScrollStateOwner {
        val scrollKey: String
    }

    private val scrollStates: MutableMap<String, Parcelable?> = HashMap()

    init {
        savedInstanceState?.getBundle(STATE_KEY)?.let { bundle ->
            bundle.keySet().forEach { key -> scrollStates[key] = bundle.getParcelable(key) }
        }
    }

    fun save(outState: Bundle) {
        val bundle = Bundle()
        scrollStates.forEach { (key, state) -> bundle.putParcelable(key, state) }
        outState.putBundle(STATE_KEY, bundle)
    }

    /**
     * Saves the owner's position whenever its list comes to rest.
     */
    fun attachTo(recyclerView: RecyclerView, owner: ScrollStateOwner) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    saveScrollState(recyclerView, owner)
                }
            }
        })
    }

    fun saveScrollState(recyclerView: RecyclerView, owner: ScrollStateOwner) {
        scrollStates[owner.scrollKey] = recyclerView.layoutManager?.onSaveInstanceState()
    }

    /**
     * A key never saved scrolls the list back to its start.
     */
    fun restoreScrollState(recyclerView: RecyclerView, owner: ScrollStateOwner) {
        val layoutManager = recyclerView.layoutManager ?: return
        val state = scrollStates[owner.scrollKey]
        if (state != null) {
            layoutManager.onRestoreInstanceState(state)
        } else {
            layoutManager.scrollToPosition(0)
        }
    }

    private companion object {
        const val STATE_KEY = "scroll_state_holder"
    }
}

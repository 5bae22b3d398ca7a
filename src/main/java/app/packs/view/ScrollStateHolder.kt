package app.packs.view

import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the scroll position of each nested list by its owner's key, across rebinding and across
 * the screen's saved instance state.
 */
class ScrollStateHolder(savedInstanceState: Bundle? = null) {

    /**
     * A holder of a nested list whose scroll position is kept under scrollKey.
     */
    interface ScrollStateOwner {
        val scrollKey: String
    }

    private val scrollStates = hashMapOf<String, Parcelable>()

    init {
        savedInstanceState?.getBundle(STATE_BUNDLE)?.let { bundle ->
            bundle.keySet().forEach { key ->
                bundle.getParcelable<Parcelable>(key)?.let { scrollStates[key] = it }
            }
        }
    }

    fun save(outState: Bundle) {
        val bundle = Bundle()
        scrollStates.forEach { (key, state) -> bundle.putParcelable(key, state) }
        outState.putBundle(STATE_BUNDLE, bundle)
    }

    /**
     * Saves the position whenever the list comes to rest.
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
        recyclerView.layoutManager?.onSaveInstanceState()?.let { scrollStates[owner.scrollKey] = it }
    }

    fun restoreScrollState(recyclerView: RecyclerView, owner: ScrollStateOwner) {
        val layoutManager = recyclerView.layoutManager ?: return
        val state = scrollStates[owner.scrollKey]
        if (state != null) {
            layoutManager.onRestoreInstanceState(state)
        } else {
            layoutManager.scrollToPosition(0)
        }
    }

    companion object {
        private const val STATE_BUNDLE = "scroll_state_bundle"
    }
}

package delegates

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

/**
 * One view type of a delegate adapter.
 */
typealias BaseListAdapter<T> = AdapterDelegate<T>

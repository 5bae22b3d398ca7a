/*
 * Lets a BaseAsyncAdapter be built with its diff callback and, optionally, list delegates, which
 * are registered in argument order through the inherited delegatesManager.
 */
package adapters

import androidx.recyclerview.widget.DiffUtil
import delegates.BaseAsyncAdapter
import delegates.BaseListAdapter

class AsyncDelegateAdapter: BaseAsyncAdapter<Any> {
    constructor(callback: DiffUtil.ItemCallback<Any>) : super(callback)

    constructor(callback: DiffUtil.ItemCallback<Any>, vararg delegate: BaseListAdapter<List<Any>>) : this(callback) {
        addDelegates(*delegate)
    }

    fun addDelegates(vararg delegates: BaseListAdapter<List<Any>>) {
        delegates.forEach { delegate ->
            delegatesManager.addDelegate(delegate)
        }
    }
}

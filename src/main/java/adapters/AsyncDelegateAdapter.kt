package adapters

import androidx.recyclerview.widget.h_2
import delegates.BaseAsyncAdapter
import delegates.BaseListAdapter

class AsyncDelegateAdapter: BaseAsyncAdapter<Any> {
    constructor(callback: h_2.d_2<Any>) : super(callback)

    /**
     * Delegates are registered in the given order on the manager inherited from BaseAsyncAdapter.
     */
    constructor(callback: h_2.d_2<Any>, vararg delegate: BaseListAdapter<List<Any>>) : this(callback) {
        addDelegates(*delegate)
    }

    fun addDelegates(vararg delegates: BaseListAdapter<List<Any>>) {
        delegates.forEach { delegate ->
            delegatesManager.addDelegate(delegate)
        }
    }
}

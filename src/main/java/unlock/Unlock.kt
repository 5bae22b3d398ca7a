package unlock

/** Something a rewarded video can unlock; key names it in the stored unlocked set. */
interface Unlockable {
    val key: String
}

/** Where the rewarded video comes from: loads it, shows it and tells its listener how it went. */
interface UnlockSource {
    fun isReady(): Boolean

    fun setListener(listener: SourceListener)

    fun show(impressionSource: String)

    fun load(loadingSource: String)
}

interface SourceListener {
    fun onLoaded()

    fun onNoFill()

    fun onNetworkError()

    fun onVideoError()

    fun onVideoOpened()

    fun onRewardEarned()
}

/** Told how one unlock ended. */
interface UnlockListener {
    fun onOpened()

    fun onUnlocked()

    fun onError()
}

/**
 * Keeps which items are unlocked: tryUnlock reserves an item (false when it is already unlocked),
 * commit stores it, revert drops the reservation.
 */
interface StateHolder<T> {
    fun tryUnlock(item: T): Boolean

    fun commit(item: T)

    fun revert(item: T)
}

/** What the user sees while an unlock runs. */
interface RewardedView {
    fun showLoading()

    fun hideLoading()

    fun showError()

    fun showNetworkError()

    companion object {
        val DEFAULT = object : RewardedView {
            override fun showLoading() = Unit
            override fun hideLoading() = Unit
            override fun showError() = Unit
            override fun showNetworkError() = Unit
        }
    }
}

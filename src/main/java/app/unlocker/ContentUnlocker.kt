/*
 * Runs one unlock through a rewarded source. unlockItem reserves the item in its state holder,
 * shows loading, and starts an UnlockTask under a timeout. Source events reach the task through
 * SourceListenerProxy, which drops the cached task on load, no-fill and error events and detaches
 * the task after terminal ones. Task callbacks clear the timer, update the rewarded view, and
 * commit or revert the item. After the prepared event, showing waits on ShowState on the main
 * thread, and the timer runs again while the source shows. Instances come only from Builder, which
 * always puts a default holder under the null key.
 */
package app.unlocker

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import unlock.RewardedView
import unlock.SourceListener
import unlock.StateHolder
import unlock.UnlockListener
import unlock.UnlockSource
import unlock.Unlockable

class ContentUnlocker private constructor(
    private val source: UnlockSource,
    private val stateHolders: Map<Class<*>?, StateHolder<*>>,
    private val rewardedView: RewardedView,
    private val timeout: Float,
    private val showState: ShowState
) {

    /**
     * Kept between calls until the proxy sees a load, no-fill or error event, so an unlockItem
     * call made before then reuses the same task.
     */
    private var unlockTask: UnlockTask? = null

    private val sourceListener = SourceListenerProxy()

    /**
     * One timer covers both waiting for preparation and waiting for the shown video to open.
     */
    private val timer = Timer()

    init {
        // The source reports only to the proxy, so the task that receives events can change
        // without touching the source again.
        source.setListener(sourceListener)
    }

    private fun clearTimer() {
        UnlockerLogger.log(TAG, "timer cleared")
        timer.cancel()
    }

    @Suppress("NestedLambdaShadowedImplicitParameter", "UNCHECKED_CAST")
    fun <T> getStateHolder(clazz: Class<T>): StateHolder<T>? {
        // Looks up the exact runtime class only, so a subclass without its own entry falls back to
        // the default under the null key.
        return (stateHolders[clazz] ?: stateHolders[null]) as StateHolder<T>?
    }


    private fun postShowCommand(listener: UnlockListener, impressionSource: String) {
        // Posted to the main looper, so the show listener is set and ShowState is touched on the
        // main thread, whatever thread reported the prepared event.
        Handler(Looper.getMainLooper()).post {
            UnlockerLogger.log(TAG, "task's Listener : addShowCommand")
            showState.setListener(object : ShowState.ShowListener {
                override fun onReady() {
                    UnlockerLogger.log(TAG, "showRewarded")
                    startTimer(listener)
                    source.show(impressionSource)
                }
            })
            // onReady fires only once markLoaded has also been called; until then the listener
            // just waits.
            showState.markStarted()
        }
    }

    private fun releaseUnlockTask() {
        UnlockerLogger.log(TAG, "release task to reuse")
        unlockTask = null
    }

    private fun startTimer(listener: UnlockListener) {
        UnlockerLogger.log(TAG, "set timer")
        // On expiry the wrapper is detached so that late source events are ignored, but the cached
        // task stays in place.
        timer.start({
            UnlockerLogger.log(TAG, "timer reached")
            rewardedView.hideLoading()
            rewardedView.showError()
            listener.onError()
            sourceListener.releaseListener()
        }, timeout)
    }


    fun unlockItem(item: Unlockable, listener: UnlockListener, impressionSource:String) {
        UnlockerLogger.log(TAG, "unlockItem $item")
        // The !! cannot throw for builder-made instances, because the null-key default always
        // exists.
        val holder = getStateHolder(item.javaClass)!!
        // A false result is treated as "already unlocked", and the listener is told so without any
        // ad being shown.
        if (!holder.tryUnlock(item)) {
            UnlockerLogger.log(TAG, "$item already unlocked")
            listener.onUnlocked()
            return
        }
        rewardedView.showLoading()
        if (unlockTask == null) {
            UnlockerLogger.log(TAG, "create new unlock task")
            unlockTask = UnlockTask(source)
        } else {
            UnlockerLogger.log(TAG, "use old unlock task")
        }
        unlockTask!!.apply {
            setListener(object : TaskListener {
                override fun onOpened() {
                    UnlockerLogger.log(TAG, "task's Listener : opened")
                    // Both the opened and the prepared events stop the first timeout;
                    // postShowCommand starts a new one only when the show actually begins.
                    clearTimer()
                    rewardedView.hideLoading()
                    listener.onOpened()
                }

                override fun onPrepared() {
                    UnlockerLogger.log(TAG, "task's Listener : prepared")
                    clearTimer()
                    postShowCommand(listener, impressionSource)
                }

                override fun onError(error: TaskError) {
                    UnlockerLogger.log(TAG, "task's Listener : error $error")
                    rewardedView.hideLoading()
                    clearTimer()
                    when(error){
                        TaskError.NETWORK_ERROR -> rewardedView.showNetworkError()
                        else -> rewardedView.showError()
                    }
                    // Undoes the reservation that tryUnlock made before the task started.
                    holder.revert(item)
                    listener.onError()
                }

                override fun onSuccess() {
                    UnlockerLogger.log(TAG, "task's Listener : success")
                    holder.commit(item)
                    listener.onUnlocked()
                }
            })

            // From here on, source events go to this task, replacing any task wrapped earlier.
            sourceListener.wrapListener(this)

            // The timer starts before the task, so a task that never answers still ends in onError
            // after the timeout (8 by default).
            startTimer(listener)
            UnlockerLogger.log(TAG, "starting task ${this@ContentUnlocker}")
            start(impressionSource)
        }
    }

    /**
     * Forwards source events to the current task and decides, event by event, whether the cached
     * task and the wrapper are kept.
     */
    inner class SourceListenerProxy : SourceListener {

        private var wrapped: SourceListener? = null

        override fun onNoFill() {
            UnlockerLogger.log(TAG, "Source listener: NoFill")
            // Dropping the cached task before forwarding means the next unlockItem call creates a
            // fresh one.
            releaseUnlockTask()
            wrapped?.apply {
                onNoFill()
                releaseListener()
            }
        }

        override fun onVideoError() {
            UnlockerLogger.log(TAG, "Source listener: VideoError")
            releaseUnlockTask()
            wrapped?.apply {
                onVideoError()
                releaseListener()
            }
        }

        /**
         * Unlike the error events, a reward leaves the cached task in place.
         */
        override fun onRewardEarned() {
            wrapped?.apply {
                onRewardEarned()
                releaseListener()
            }
        }

        override fun onNetworkError() {
            UnlockerLogger.log(TAG, "Source listener: NetworkError")
            releaseUnlockTask()
            wrapped?.apply {
                onNetworkError()
                releaseListener()
            }
        }

        /**
         * Opening keeps the wrapper attached, so the reward event can still reach the task.
         */
        override fun onVideoOpened() {
            UnlockerLogger.log(TAG, "Source listener: VideoOpened")
            wrapped?.apply {
                onVideoOpened()
            }
        }

        override fun onLoaded() {
            // Loading drops the cached task but keeps the wrapper, because the show and reward
            // events still have to arrive.
            UnlockerLogger.log(TAG, "Source listener: remove current task")
            releaseUnlockTask()
            wrapped?.apply {
                onLoaded()
            }
        }

        fun wrapListener(wrapped: SourceListener) {
            UnlockerLogger.log(TAG, "insert wrapped")
            this.wrapped = wrapped
        }

        fun releaseListener() {
            UnlockerLogger.log(TAG, "released listener")
            wrapped = null
        }


    }

    class Builder(
        context: Context,
        private val source: UnlockSource,
        private val showState: ShowState,
        defaultState: StateHolder<Unlockable>?
    ) {

        private var rewardedView: RewardedView = RewardedView.DEFAULT
        private val stateHolders: MutableMap<Class<*>?, StateHolder<*>> = HashMap()
        /**
         * No builder method changes this value, so every built unlocker uses the default of 8.
         */
        private var timeout = defaultTimeout

        init {
            if (defaultState != null) {
                stateHolders[null] = defaultState
            } else {
                // Used only when the caller passed no default holder.
                stateHolders[null] = SharedPrefsStateHolder.create(context.applicationContext)
            }
        }

        fun build(): ContentUnlocker {
            return ContentUnlocker(source, stateHolders, rewardedView, timeout, showState)
        }

        fun setDebug(value: Boolean): Builder {
            // Sets the logger's global switch, so it affects every unlocker in the process, not
            // just this one.
            UnlockerLogger.enabled = value
            return this
        }


        fun setRewardedView(view: RewardedView): Builder {
            rewardedView = view
            return this
        }
    }

    companion object {
        private val TAG = "ContentUnlocker: Unlocker"
        private val defaultTimeout = 8f

        fun createBuilder(
            application: Application,
            source: UnlockSource,
            showState: ShowState,
            defaultState: StateHolder<Unlockable>?
        ): Builder {
            return Builder(application, source, showState, defaultState)
        }

    }
}

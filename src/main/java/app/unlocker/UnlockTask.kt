/*
 * Runs one rewarded-video unlock. start either reports readiness at once or asks the source to
 * load. Each SourceListener callback then maps to exactly one TaskListener call, and the three
 * failure callbacks become TaskError values. Events that arrive while no listener is set are
 * dropped, so setListener must come before start.
 */
package app.unlocker

import unlock.SourceListener
import unlock.UnlockSource

/**
 * One value for each failure callback of the source.
 */
enum class TaskError { NO_FILL, NETWORK_ERROR, VIDEO_ERROR }

interface TaskListener {
    fun onPrepared()

    fun onOpened()

    fun onSuccess()

    fun onError(error: TaskError)
}

/** One rewarded-video run: loads the video (or goes on at once when it is ready) and hears how it went. */
internal class UnlockTask(private val source: UnlockSource) : SourceListener {
    private var listener: TaskListener? = null

    fun setListener(listener: TaskListener) {
        this.listener = listener
    }

    /**
     * When the source already holds a video, onPrepared fires at once and nothing is loaded.
     * Otherwise the outcome arrives later through onLoaded or an error callback.
     */
    fun start(loadingSource: String) {
        if (source.isReady()) listener?.onPrepared() else source.load(loadingSource)
    }

    override fun onLoaded() { listener?.onPrepared() }

    override fun onNoFill() { listener?.onError(TaskError.NO_FILL) }

    override fun onNetworkError() { listener?.onError(TaskError.NETWORK_ERROR) }

    override fun onVideoError() { listener?.onError(TaskError.VIDEO_ERROR) }

    override fun onVideoOpened() { listener?.onOpened() }

    override fun onRewardEarned() { listener?.onSuccess() }
}

/*
 * Base class for a single ad unit. It holds a weak reference to the hosting activity, an optional
 * listener and the unit id. Call configure first: it sets id and passes it to requestAd, and until
 * then reading id or adId throws. load then checks the active flag, tells the listener a request
 * started and hands off to the subclass's onLoad. Subclasses report each outcome through the
 * protected notify methods, which do nothing while no listener is set.
 */
package ads2

import android.app.Activity
import ads.config.AdUnitConfig
import java.lang.ref.WeakReference

abstract class Advt(
    activity: Activity,
    val type: AdvtType,
) {

    var active: Boolean = true
        private set
    open var loadSource: LoadingSource = LoadingSource.Undefined
    lateinit var id: String
        private set
    val adId: String get() = id

    var shown: Boolean = false
    fun shown(value: Boolean) { shown = value }
    var currentSource: LoadingSource = LoadingSource.Undefined

    protected var impressionLimit: Int = Int.MAX_VALUE

    private var listener: AdvtListener? = null
    /**
     * Weak so that this object does not keep the activity alive; once it is collected, the
     * activity getter returns null.
     */
    private var activityRef: WeakReference<Activity>

    init {
        activityRef = WeakReference(activity)
    }

    fun onStart() {
    }

    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    fun setListener(listener: AdvtListener) {
        this.listener = listener
    }

    protected val activity: Activity? get() = activityRef.get()

    abstract val networkName: String?

    open fun onReset() {}

    fun attachCurrentActivity() {
        // When the activity has been collected, nothing is attached and no error is reported.
        val currentActivity = activityRef.get() ?: return
        attach(currentActivity)
    }

    abstract fun attach(activity: Activity)

    fun configure(advtConfig: AdUnitConfig) {
        // Must be set before requestAd runs, because subclasses may read id or adId from inside
        // it.
        id = advtConfig.id
        requestAd(id)
    }

    protected abstract fun requestAd(adId: String)

    @JvmOverloads
    fun load(params: AdvtParams? = null) {
        loadAd(params)
    }

    private fun loadAd(params: AdvtParams?) {
        // An inactive unit sends only the failure callback: onAdRequest is skipped and onLoad
        // never runs.
        if (!active) {
            notifyLoadFailed(AdvtError.AdvtNotActiveError)
        } else {
            notifyAdRequest()
            onLoad(params)
        }
    }

    protected abstract fun onLoad(params: AdvtParams?)

    protected fun notifyAdRequest() {
        listener?.onAdRequest(this)
    }

    protected fun notifyAdClicked() {
        listener?.onAdClicked(this)
    }

    protected fun notifyAdClosed() {
        listener?.onAdClosed(this)
    }

    protected open fun notifyLoadFailed(error: AdvtError) {
        listener?.onAdFailedToLoad(this, error)
    }

    protected fun notifyShowFailed(error: AdvtError) {
        listener?.onAdFailedToShow(this, error)
    }

    protected open fun notifyAdLoaded() {
        listener?.onAdLoaded(this)
    }

    protected fun notifyAdOpened() {
        listener?.onAdOpened(this)
    }

    class AdvtParams

    sealed class LoadingSource() {

        object Undefined : LoadingSource()

        data class Defined(val value: String) : LoadingSource()

        /**
         * Same result as toLabel: "undefined" for Undefined, and the stored value for Defined, so
         * Defined("menu") gives "menu".
         */
        val sourceName get() = toLabel()

        fun toLabel() =
            when (this) {
                is Undefined -> "undefined"
                is Defined -> this.value
            }
    }
}

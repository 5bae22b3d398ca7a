/*
 * Base for banner ads that create their view lazily and track its measured size. When the ad loads
 * or the banner is attached, a one-shot pre-draw listener is registered. On the next draw pass
 * that listener runs the relayout task, which measures the view and passes any change in width or
 * height to onSizeChanged. Hiding sets the view to GONE and resets the tracked size to zero.
 */
package ads2

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.CallSuper

abstract class BannerAdView<T : View>(
    activity: Activity,
    private val advtSize: AdSize = AdSize.AUTO
) : Advt(activity, AdvtType.BANNER) {
    private var width = 0
    private var height = 0
    private var loaded = false
    /**
     * obtainView runs once, on the first read of view; a null result is cached too, so attach,
     * hide and measure then do nothing.
     */
    private val viewLazy = lazy(::obtainView)
    private val relayoutTask: RelayoutTask = RelayoutTask()

    @set:CallSuper
    override var loadSource: LoadingSource
        get() = super.loadSource
        set(loadingSource) { super.loadSource = loadingSource
        currentSource = loadingSource
    }

    override fun attach(activity: Activity) {
        view?.let {
            it.visibility = View.VISIBLE
            it.invalidate()
            scheduleLayout()
        }
    }

    val view: T? get() = viewLazy.value

    fun hide() {
        view?.let {
            it.visibility = View.GONE
            updateSize(0, 0)
        }
    }

    protected fun registerPreDraw() {
        val view = this.view
        view?.also {
            // Each call adds a new listener, so scheduling twice before one draw measures twice;
            // each listener removes itself after running once.
            it.viewTreeObserver.addOnPreDrawListener(PreDrawListener(it, this))
        }
    }

    private fun updateSize(newWidth: Int, newHeight: Int) {
        // Only a real change reaches onSizeChanged; measuring 320x50 twice in a row reports it
        // once.
        if (newWidth != width || newHeight != height) {
            width = newWidth
            height = newHeight
            onSizeChanged(newWidth, newHeight)
        }
    }

    fun scheduleLayout() {
        registerPreDraw()
    }

    fun measure() {
        view?.also {
            // A zero or negative size, as on a view not yet laid out, is recorded as 0.
            val uWidth = if (it.width <= 0) 0 else it.width
            val uHeight = if (it.height <= 0) 0 else it.height
            updateSize(uWidth, uHeight)
        }
    }

    @CallSuper
    protected fun onSizeChanged(newWidth: Int, newHeight: Int) {

    }

    protected abstract fun obtainView(): T?

    fun getCurrentLoadSource(): LoadingSource = loadSource

    @CallSuper
    final override fun notifyAdLoaded() {
        super.notifyAdLoaded()
        loaded = true
        scheduleLayout()
    }

    @CallSuper
    final override fun notifyLoadFailed(error: AdvtError) {
        super.notifyLoadFailed(error)
        loaded = false
    }

    // Measures the banner on its next draw pass, then unregisters itself.
    private class PreDrawListener(private val view: View, private val banner: BannerAdView<*>) :
        ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            banner.relayoutTask.run()
            view.viewTreeObserver.removeOnPreDrawListener(this)
            return true
        }
    }

    private inner class RelayoutTask : Runnable {
        override fun run() {
            measure()
        }
    }

    interface SizeListener {
        fun <V : View> onBannerSize(banner: BannerAdView<V>, width: Int, height: Int)
    }
}

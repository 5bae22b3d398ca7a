package host

import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.component3.ComponentInjector
import app.component2.AppComponent as RootGraph
import app.di.component.ScreenComponent
import app.pack.state.PaywallState
import app.premium.PremiumSettings
import beat.maker.studio.make.your.own.music.song.creator.R
import com.dradario.layers.feature.dashboard.ui.DashboardFragment
import com.dradario.layers.root.ui.RootActivity
import consent.GdprSettings
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration

/** The app started with onboarding done, a pack opened as the Packs tab opens it, and the user's touches. */
class EditorHost {
    val app = RuntimeEnvironment.getApplication()
    lateinit var activity: RootActivity
    /** The app's loading state, as its loader over the screen follows it (a pack's or a lesson's load, a save). */
    @Volatile var loading = false

    fun settle(ms: Long = 200) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        Thread.sleep(50)
    }

    fun start() {
        val disk = File(".").absoluteFile
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (disk.totalSpace / 4096).toInt(), (disk.freeSpace / 4096).toInt(), (disk.usableSpace / 4096).toInt())
        GdprSettings(app).setConsentFlowCompleted(true)
        PremiumSettings(app).markOnboardingPassedAndSaveVersion().blockingAwait()
        ComponentInjector.getComponent<RootGraph>(RootGraph::class.java).getLoadingInterceptor().observeLoading().subscribe { loading = it }
        activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        settleUntil("dashboard") { activity.supportFragmentManager.findFragmentById(R.id.root_container) is DashboardFragment }
    }

    /** Opens [name] and waits for its palette and the end of its loading. */
    fun open(name: String) {
        val screens = ComponentInjector.getComponent(ScreenComponent::class.java) as ScreenComponent
        val pack = screens.packRepository().getPackByName(name).blockingGet()
        screens.newsHandler().accept(PaywallState.TutorialState(pack, "Hip Hop", false, false))
        settleUntil("palette of $name") { activity.findViewById<RecyclerView>(R.id.rv_loops)?.adapter?.itemCount == 3 }
        awaitLoaded("$name loaded")
    }

    /**
     * Waits, as a person does before touching the screen, until the app's loading has ended (a
     * pack's state takes at least two seconds, Rx's clock) and no spinner shows: until then the
     * loader over the screen takes the touches, and a loop dragged then is not placed.
     */
    fun awaitLoaded(what: String) = settleUntil(what) { !loading && !spinnerShown(windows()) }

    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).filter { it.isAttachedToWindow }
    }

    fun views(view: View): List<View> = if (view.visibility != View.VISIBLE) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    fun texts(): List<String> = windows().flatMap { views(it) }.mapNotNull { (it as? TextView)?.text?.toString() }

    /** The top-most visible view showing [text]. */
    fun find(text: String): View = windows().asReversed().flatMap { views(it) }.firstOrNull { (it as? TextView)?.text?.toString() == text }
        ?: throw AssertionError("no $text in ${texts()}")

    /** Taps the view showing [text], or its nearest clickable parent, and settles. */
    fun tap(text: String) {
        var view = find(text)
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        settle()
    }

    /** A finger pressed on the palette loop [loop], held past the tap timeout, moved to [x], [y] of the field and lifted. */
    fun place(loop: String, x: Float, y: Float) = drag(find(loop), x, y)

    /** A finger pressed on [from]'s centre, held past the tap timeout, moved to [x], [y] of the field and lifted. */
    fun drag(from: View, x: Float, y: Float) {
        val field = activity.findViewById<View>(R.id.view_field)
        val start = IntArray(2).also { from.getLocationInWindow(it) }
        val end = IntArray(2).also { field.getLocationInWindow(it) }
        val x0 = start[0] + from.width / 2f
        val y0 = start[1] + from.height / 2f
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, px: Float, py: Float) = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, px, py, 0).also {
            from.rootView.dispatchTouchEvent(it)
            it.recycle()
        }
        send(MotionEvent.ACTION_DOWN, x0, y0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        val x1 = end[0] + field.width * x
        val y1 = end[1] + field.height * y
        for (i in 1..12) {
            send(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 12, y0 + (y1 - y0) * i / 12)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        send(MotionEvent.ACTION_UP, x1, y1)
        settle()
    }
}

package start

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import app.premium.PremiumSettings
import consent.GdprSettings
import gdpr.consent.ConsentCountries
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.Locale

/**
 * The README's start command: Robolectric plays Android's part. It creates the manifest's
 * Application and launches the launcher activity as Android would, lets the screens settle,
 * plays the user's steps (-Dstart.do), prints the visible texts of each screen it shows (every
 * window: the activity, dialogs, sheets, popups, toasts) and writes a PNG of the last one.
 * Activities the app starts are launched with their Intent, results go back to the caller, and
 * an Intent that leaves the app is printed. Nothing here stands in for the app: every class and
 * resource shown is the project's own.
 */
// Android's process start: the manifest's content providers before the Application's onCreate.
@RunWith(host.ProcessStartRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The Application is created on first use, after the locale is set, as on a phone set to it.
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartApp {

    companion object {
        const val ROOT_ACTIVITY = "com.dradario.layers.root.ui.RootActivity"
        const val APP = "com.dradario.layers.App"

        @BeforeClass
        @JvmStatic
        fun appIsBuilt() {
            for (name in listOf(APP, ROOT_ACTIVITY)) {
                try {
                    Class.forName(name)
                } catch (e: ClassNotFoundException) {
                    throw AssertionError("$name does not compile yet, so the app can't start: see README.md")
                }
            }
        }
    }

    /** An activity on the back stack, with the Intent that started it. */
    private class Screen(val controller: ActivityController<out Activity>, val intent: Intent?) {
        val activity: Activity get() = controller.get()
        var paused = false

        fun pause() {
            if (!paused) runCatching { controller.pause() }
            paused = true
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<Screen>()
    private val top get() = stack.last().activity
    private var shown = ""
    private var toastsSeen = 0
    private var lastToast: CharSequence? = null
    private var finished = false

    @Test
    fun start() {
        // -Dstart.locale=xx-YY: the device's language and country.
        System.getProperty("start.locale")?.let { tag ->
            val locale = Locale.forLanguageTag(tag)
            Locale.setDefault(locale)
            RuntimeEnvironment.setQualifiers("+${locale.language}-r${locale.country}")
        }
        // -Dstart.onboarded=true: a run whose consent and onboarding were done on an earlier launch.
        if (java.lang.Boolean.getBoolean("start.onboarded")) {
            // As the earlier launch's consent dialog left them: done, of the type the country gives.
            GdprSettings(app).setConsentType(ConsentCountries.forCurrentLocale().dialogType)
            GdprSettings(app).setConsentFlowCompleted(true)
            PremiumSettings(app).markOnboardingPassedAndSaveVersion().blockingAwait()
        }
        deviceApps()
        launch()
        val settleSteps = Integer.getInteger("start.steps", 20)
        settle(settleSteps)
        // -Dstart.back=true: then press Back, as the user would.
        val steps = (if (java.lang.Boolean.getBoolean("start.back")) listOf("back") else emptyList()) +
            System.getProperty("start.do", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }
        for (step in steps) {
            // Once the app has closed, only the launcher icon brings it back.
            if (finished && step != "launch") continue
            println("--- $step ---")
            if (!play(step)) println("--- not found: $step ---")
            settle(if (step.startsWith("wait:")) step.substringAfter(':').toInt() else settleSteps)
        }
        val png = File(System.getProperty("start.png", "target/start/screen.png"))
        host.awaitGlideLoads(windows())
        writePng(png)
        println("--- PNG: ${png.absolutePath}")
    }

    /** The rest of a phone: its free storage, its network, a media player, and other apps so that the app's links resolve (a browser, a store and a mail app). */
    private fun deviceApps() {
        // The phone's storage: Robolectric's StatFs reports no free space, and the app checks it.
        val disk = File(".").absoluteFile
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (disk.totalSpace / 4096).toInt(), (disk.freeSpace / 4096).toInt(), (disk.usableSpace / 4096).toInt())
        // Its network: online (Robolectric's active network has no capabilities), or off with -Dstart.offline=true.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        if (java.lang.Boolean.getBoolean("start.offline")) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED))
        } else {
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            })
        }
        // Its media player plays any file the app hands it (Robolectric's needs each length told).
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        val pm = shadowOf(app.packageManager)
        fun add(component: ComponentName, vararg filters: IntentFilter) {
            pm.addActivityIfNotPresent(component)
            for (filter in filters) pm.addIntentFilterForActivity(component, filter.apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        add(ComponentName("device.browser", "device.browser.Browser"),
            IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("http"); addDataScheme("https") })
        add(ComponentName("device.store", "device.store.Store"),
            IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("market") })
        add(ComponentName("device.mail", "device.mail.Mail"),
            IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto") },
            IntentFilter(Intent.ACTION_SEND).apply { addDataType("*/*") })
    }

    /**
     * Lets the screen settle for [steps] half-seconds, as a person waits for a screen to be ready:
     * while a spinner shows (the app's loader over the screen, which also takes the touches) it
     * goes on a tenth of a second at a time, up to a minute, and the count starts again once it
     * has gone, so that the screen it leaves settles as a new one does.
     */
    private fun settle(steps: Int) {
        var left = steps
        var waited = 0
        while (left > 0) {
            if (host.spinnerShown(windows()) && waited++ < 600) {
                settleFor(100)
                left = steps
            } else {
                settleFor(500)
                left--
            }
        }
    }

    private fun settleFor(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        // The app works on background threads too.
        Thread.sleep(100)
        followActivities()
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount()
            lastToast = ShadowToast.getTextOfLatestToast()
            println("--- toast: $lastToast ---")
        }
        val texts = windows().joinToString("\n") { visibleTexts(it) }
        if (texts != shown) {
            println("--- screen ---")
            println(texts)
            shown = texts
        }
    }

    /** Plays one step of -Dstart.do; false when it finds nothing to act on. */
    private fun play(step: String): Boolean {
        val kind = step.substringBefore(':')
        val arg = step.substringAfter(':', "")
        lastToast = null
        when (kind) {
            "back" -> back()
            "launch" -> if (finished) launch() else return false
            "wait" -> {}
            "tap" -> {
                val view = find(arg) ?: return link(arg)
                val clickable = ancestors(view).firstOrNull { it.isClickable }
                // A disabled control ignores the finger.
                if (clickable != null) { if (clickable.isEnabled) clickable.performClick() } else touch(view, view, 0.5f, 0.5f, hold = 0)
            }
            "longtap" -> {
                val view = find(arg) ?: return false
                val clickable = ancestors(view).firstOrNull { it.isLongClickable }
                if (clickable != null) clickable.performLongClick()
                else touch(view, view, 0.5f, 0.5f, hold = ViewConfiguration.getLongPressTimeout() + 100L)
            }
            "type" -> {
                val edit = windows().asReversed().firstNotNullOfOrNull { it.findFocus() as? EditText }
                    ?: windows().asReversed().firstNotNullOfOrNull { root -> visibleViews(root).firstOrNull { it is EditText } as? EditText }
                    ?: return false
                edit.requestFocus()
                val start = edit.selectionStart.coerceAtLeast(0)
                val end = edit.selectionEnd.coerceAtLeast(start)
                edit.text.replace(start, end, arg)
            }
            "drag" -> {
                val from = find(arg.substringBefore('>')) ?: return false
                val target = arg.substringAfter('>')
                val to = find(target.substringBeforeLast('@')) ?: return false
                val (x, y) = target.substringAfterLast('@').split(',').map { it.trim().toFloat() }
                // Held past the tap timeout, so the press registers before the finger moves.
                touch(from, to, x, y, hold = ViewConfiguration.getTapTimeout() + 50L)
            }
            else -> {
                println("--- unknown step: $step ---")
                return true
            }
        }
        return true
    }

    /** The user taps the app's icon: the launcher activity starts in the running process. */
    private fun launch() {
        stack.forEach { close(it) }
        stack.clear()
        finished = false
        @Suppress("UNCHECKED_CAST")
        val rootClass = Class.forName(ROOT_ACTIVITY) as Class<out Activity>
        stack += Screen(Robolectric.buildActivity(rootClass).setup(), null)
    }

    /** Back goes to the top window: the activity's back dispatcher, or a dialog's or popup's key handling. */
    private fun back() {
        val window = windows().last()
        if (window === top.window.decorView) {
            top.onBackPressed()
            return
        }
        val time = SystemClock.uptimeMillis()
        window.dispatchKeyEvent(KeyEvent(time, time, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0))
        window.dispatchKeyEvent(KeyEvent(time, time + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0))
    }

    /**
     * A finger pressed at the centre of [from], held [hold] ms, moved in small steps to the fractions
     * [x], [y] of [to]'s bounds, and lifted there; the events go through the window's root as touches do.
     */
    private fun touch(from: View, to: View, x: Float, y: Float, hold: Long) {
        val root = from.rootView
        val start = IntArray(2).also { from.getLocationInWindow(it) }
        val end = IntArray(2).also { to.getLocationInWindow(it) }
        val x0 = start[0] + from.width / 2f
        val y0 = start[1] + from.height / 2f
        val x1 = end[0] + to.width * x
        val y1 = end[1] + to.height * y
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, px: Float, py: Float) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, px, py, 0)
            root.dispatchTouchEvent(event)
            event.recycle()
        }
        send(MotionEvent.ACTION_DOWN, x0, y0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold))
        val moves = if (from === to && x == 0.5f && y == 0.5f) 0 else 12
        for (i in 1..moves) {
            send(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / moves, y0 + (y1 - y0) * i / moves)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        send(MotionEvent.ACTION_UP, x1, y1)
    }

    /** The first visible view, top window first, whose text or content description is [target], or with id @id/NAME. */
    private fun find(target: String): View? {
        val id = if (target.startsWith("@id/")) app.resources.getIdentifier(target.removePrefix("@id/"), "id", app.packageName) else 0
        for (root in touchableWindows()) {
            visibleViews(root).firstOrNull { view ->
                if (target.startsWith("@id/")) id != 0 && view.id == id
                else (view is TextView && view.text.toString().trim().equals(target, ignoreCase = true)) ||
                    view.contentDescription?.toString()?.trim().equals(target, ignoreCase = true)
            }?.let { return it }
        }
        return null
    }

    /** A link inside a text (a clickable span whose text is [target]) is tapped as Android's link handling does. */
    private fun link(target: String): Boolean {
        for (root in touchableWindows()) for (view in visibleViews(root)) {
            val text = (view as? TextView)?.text as? Spanned ?: continue
            val span = text.getSpans(0, text.length, ClickableSpan::class.java).firstOrNull {
                text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString().trim().equals(target, ignoreCase = true)
            } ?: continue
            span.onClick(view)
            return true
        }
        return false
    }

    private fun ancestors(view: View): Sequence<View> = generateSequence(view) { it.parent as? View }

    private fun visibleViews(root: View): List<View> {
        val views = mutableListOf<View>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            views += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return views
    }

    private fun visibleTexts(root: View): String =
        visibleViews(root).filter { it is TextView && it.text.isNotBlank() }.joinToString("\n") { (it as TextView).text }

    /**
     * Starts the activities the app asked for (its own, as declared in the manifest) and prints
     * the Intents that leave the app; a finished activity is closed and its result handed back.
     */
    private fun followActivities() {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            val target = ownActivity(intent)
            if (target == null) {
                println("--- intent: ${intent.action} ${intent.dataString ?: ""} ${intent.extras?.keySet()?.sorted() ?: emptyList<String>()} ---")
                continue
            }
            // As Android's task does: CLEAR_TOP closes the activities above an instance of the target,
            // and the instance itself unless it is single-top, which gets the Intent as a new one.
            val info = app.packageManager.getActivityInfo(ComponentName(app, target), 0)
            val singleTop = intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 || info.launchMode != ActivityInfo.LAUNCH_MULTIPLE
            val existing = stack.indexOfLast { it.activity.javaClass == target }
            if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && existing >= 0) {
                while (stack.size > existing + 1) close(stack.removeAt(stack.size - 1))
            }
            if (singleTop && stack.last().activity.javaClass == target) {
                println("--- new intent: ${target.name} ---")
                stack.last().controller.newIntent(intent)
                continue
            }
            println("--- activity: ${target.name} ---")
            val replaced = if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && existing >= 0) stack.removeAt(stack.size - 1) else null
            replaced?.activity?.finish()
            // The activity below pauses before the new one starts, as on a device.
            val below = replaced ?: stack.last()
            below.pause()
            stack += Screen(Robolectric.buildActivity(target, intent).setup(), intent)
            if (replaced != null) close(replaced) else runCatching { below.controller.stop() }
        }
        var returned = false
        while (stack.size > 1 && top.isFinishing) {
            val done = stack.removeAt(stack.size - 1)
            println("--- finished: ${done.activity.javaClass.name} ---")
            val result = shadowOf(done.activity)
            close(done)
            // Only a caller that asked for a result gets one.
            done.intent?.let { runCatching { shadowOf(top).receiveResult(it, result.resultCode, result.resultIntent) } }
            returned = true
        }
        if (returned && !top.isFinishing) {
            runCatching { stack.last().controller.restart().resume() }
            stack.last().paused = false
        }
        if (stack.size == 1 && top.isFinishing && !finished) {
            finished = true
            println("--- finished: ${top.javaClass.name} ---")
        }
    }

    private fun close(screen: Screen) {
        screen.activity.finish()
        screen.pause()
        runCatching { screen.controller.stop() }
        runCatching { screen.controller.destroy() }
    }

    @Suppress("UNCHECKED_CAST")
    private fun ownActivity(intent: Intent): Class<out Activity>? {
        val pm = app.packageManager
        val component = intent.component
            ?: pm.resolveActivity(intent, 0)?.activityInfo?.let { ComponentName(it.packageName, it.name) }
            ?: return null
        if (component.packageName != app.packageName) return null
        runCatching { pm.getActivityInfo(component, 0) }.getOrNull() ?: return null
        return Class.forName(component.className) as Class<out Activity>
    }

    /** The top activity's window, then the windows opened over it (dialogs, sheets, popups), bottom first. */
    private fun windows(): List<View> {
        val decor = top.window.decorView
        val activityDecors = stack.map { it.activity.window.decorView }
        val others = rootViews().filter { it !in activityDecors && it.isAttachedToWindow && it.visibility == View.VISIBLE }
        val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }
        return listOf(decor) + (others + dialogs.filter { it !in others })
    }

    /**
     * The windows a finger reaches, top first, as Android hands touches on: down to the first that
     * keeps the touches outside it (a dialog, a bottom sheet, a focusable popup); a window that lets
     * them through (a plain popup) passes them to the ones below, and one that takes none is skipped.
     */
    private fun touchableWindows(): List<View> {
        val reached = ArrayList<View>()
        for (window in windows().asReversed()) {
            val flags = (window.layoutParams as? WindowManager.LayoutParams)?.flags ?: 0
            if (flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0) continue
            reached += window
            if (flags and (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) break
        }
        return reached
    }

    private fun rootViews(): List<View> = runCatching {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val field = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (field.get(global) as List<View>).toList()
    }.getOrDefault(emptyList())

    private fun writePng(file: File) {
        val windows = windows()
        val screen = windows.first()
        val width = screen.width.coerceAtLeast(1)
        val height = screen.height.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        for (window in windows.drop(1)) {
            val params = window.layoutParams as? WindowManager.LayoutParams
            val gravity = Gravity.getAbsoluteGravity(params?.gravity ?: Gravity.CENTER, View.LAYOUT_DIRECTION_LTR)
            val px = params?.x ?: 0
            val py = params?.y ?: 0
            val x = when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                Gravity.CENTER_HORIZONTAL -> (width - window.width) / 2f + px
                Gravity.RIGHT -> (width - window.width - px).toFloat()
                else -> px.toFloat()
            }
            val y = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.CENTER_VERTICAL -> (height - window.height) / 2f + py
                Gravity.BOTTOM -> (height - window.height - py).toFloat()
                else -> py.toFloat()
            }
            canvas.save()
            canvas.translate(x, y)
            window.draw(canvas)
            canvas.restore()
        }
        // A toast shown during the last step, as Android draws a plain one: a dark bar near the bottom.
        lastToast?.let { text ->
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 28f }
            val textWidth = paint.measureText(text.toString())
            val left = (width - textWidth) / 2f - 24f
            val top = height - 160f
            paint.color = Color.argb(220, 40, 40, 40)
            canvas.drawRoundRect(left, top, left + textWidth + 48f, top + 64f, 32f, 32f, paint)
            paint.color = Color.WHITE
            canvas.drawText(text.toString(), left + 24f, top + 42f, paint)
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

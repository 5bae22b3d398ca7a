package start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import app.premium.PremiumSettings
import consent.GdprSettings
import java.io.File
import java.time.Duration

/**
 * The README's start command: Robolectric plays Android's part. It creates the manifest's
 * Application and launches the launcher activity as Android would, lets the screens settle,
 * prints the visible texts of each screen it shows and writes a PNG of the last one.
 * Nothing here stands in for the app: every class and resource shown is the project's own.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    @Test
    fun start() {
        // -Dstart.onboarded=true: a run whose consent and onboarding were done on an earlier launch.
        if (java.lang.Boolean.getBoolean("start.onboarded")) {
            val app = RuntimeEnvironment.getApplication()
            GdprSettings(app).setConsentFlowCompleted(true)
            PremiumSettings(app).markOnboardingPassedAndSaveVersion().blockingAwait()
        }
        @Suppress("UNCHECKED_CAST")
        val rootClass = Class.forName(ROOT_ACTIVITY) as Class<out Activity>
        val activity = Robolectric.buildActivity(rootClass).setup().get()
        var shown = ""
        val settleSteps = Integer.getInteger("start.steps", 20)
        fun settle() = repeat(settleSteps) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            // The start-up flow works on background threads too.
            Thread.sleep(100)
            val texts = (listOf(activity.window.decorView) + dialogViews()).joinToString("\n") { visibleTexts(it) }
            if (texts != shown) {
                println("--- screen ---")
                println(texts)
                shown = texts
            }
        }
        settle()
        // -Dstart.back=true: then press Back, as the user would.
        if (java.lang.Boolean.getBoolean("start.back")) {
            println("--- Back ---")
            activity.onBackPressed()
            settle()
        }
        val png = File(System.getProperty("start.png", "target/start/screen.png"))
        writePng(activity.window.decorView, png)
        println("--- PNG: ${png.absolutePath}")
    }

    /** Dialogs the screen opened (the consent dialog, the exit dialog) draw in their own windows. */
    private fun dialogViews(): List<View> =
        ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }

    private fun visibleTexts(view: View): String {
        val lines = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) lines += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return lines.joinToString("\n")
    }

    private fun writePng(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        for (dialog in dialogViews()) {
            canvas.save()
            canvas.translate((view.width - dialog.width) / 2f, (view.height - dialog.height) / 2f)
            dialog.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

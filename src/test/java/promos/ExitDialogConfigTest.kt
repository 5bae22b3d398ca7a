package promos

import analytics.Analytics
import analytics7.AnalyticsConfig
import analytics7.AppsFlyerAnalytics
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.config2.ConfigHelper
import app.consent.ConsentListener
import app.navigation3.MainNavigator
import app.promo2.FeatureCache
import app.promo2.RemoteFeatureProvider
import com.github.terrakok.cicerone.Back
import host.awaitGlideLoads
import beat.maker.studio.make.your.own.music.song.creator.R
import io.reactivex.Completable
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The root navigator's back shows the exit dialog with the served config's exit dialog
 * feature (header image, description, button texts, its not-installed app), and with the defaults
 * when the config has none (the bundled one, on a first start with the server down). A tap on the
 * header promotes the app (its store page) and closes the activity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExitDialogConfigTest {

    private inline fun <reified T> silent(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    private lateinit var host: CampaignsTest.HostActivity

    private fun backAtRoot(url: String): AlertDialog {
        val features = FeatureCache(RemoteFeatureProvider(ConfigHelper(configManager(url), Completable.never())))
        host = Robolectric.buildActivity(CampaignsTest.HostActivity::class.java).setup().get()
        val last = ShadowDialog.getLatestDialog()
        MainNavigator(host, android.R.id.content, silent<Analytics>(), silent<ConsentListener>(), features).applyCommands(arrayOf(Back()))
        return settle { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it !== last } }
    }

    private fun AlertDialog.texts() = listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL)
        .map { getButton(it).text.toString() } + findViewById<TextView>(android.R.id.message)?.text?.toString()?.takeIf { it.isNotEmpty() }

    @Test
    fun theConfigsExitDialogFeatureFillsTheDialog() {
        val server = PromoServer()
        val served = backAtRoot(server.url)
        assertEquals(listOf("Quit", "Stay", "Our apps", "Leaving already? WeDrum has the drums."), served.texts())
        val header = served.findViewById<ImageView>(R.id.exitDialogImageView)!!
        awaitGlideLoads(listOf(header))
        // The served banner (320 x 180), which Glide fits to the header.
        assertEquals(180f / 320f, header.drawable.intrinsicHeight.toFloat() / header.drawable.intrinsicWidth, 0.01f)
        // The app's analytics starts the attribution SDK at every start. The promotion's request
        // can't get through here, so the task's own fallback opens the promoted app's store page.
        AppsFlyerAnalytics(app, AnalyticsConfig("key"), consentGranted = true)
        header.performClick()
        assertTrue(host.isFinishing)
        val store = settle { shadowOf(app).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW to "market://details?id=com.dradario.realdrum2free", store.action to store.dataString)

        server.stop()
        app.cacheDir.deleteRecursively()
        val defaults = backAtRoot(server.url)
        assertEquals(listOf(R.string.dialog_close_app_yes, R.string.dialog_close_app_no, R.string.dialog_close_app_more).map(app::getString) + null,
            defaults.texts())
    }
}

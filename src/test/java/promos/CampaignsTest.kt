/*
 * Runs the promo campaigns against a local PromoServer by building a ConfigHelper whose analytics
 * sink forwards every event back to it. That is how promo actions both get recorded and trigger
 * the next campaign. A handler registered for the custom rate-us promo replaces any real UI. The
 * test then clicks through the alerts, launches the started HtmlActivity by hand, closes it
 * through its JS bridge, and finally checks that a second launch event adds no dialog.
 */
package promos

import android.app.Application
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.config2.ConfigHelper
import app.promo3.PromoInterceptor
import app.promo4.PromoHandler
import app.promo4.PromoRouter
import com.dradario.custompromos.promos.promo.PromoType
import app.promo.model.CustomPromo
import beat.maker.studio.make.your.own.music.song.creator.R
import com.dradario.custompromos.promos.activities.HtmlActivity
import gameevents.DefaultEvents
import gameevents.GameEvent
import io.reactivex.Completable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Served campaigns run on their triggers within their limits. The launch shows the one-button
 * alert (once); its close brings the custom rate-us promo to the app's custom promo router, whose
 * close brings the two-button alert; declining that opens the HTML banner, which loads its page and
 * closes from its JS.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CampaignsTest {

    /**
     * setTheme runs before super.onCreate so the app theme is in place when AppCompat sets up the
     * window and its dialogs; ExitDialogConfigTest reuses this host.
     */
    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.Theme_Layers)
            super.onCreate(savedInstanceState)
        }
    }

    /**
     * Polls until the latest dialog is a showing AlertDialog with exactly this title; settle
     * throws "nothing came" if that never happens within its tries.
     */
    private fun dialogTitled(title: String) = settle {
        (ShadowDialog.getLatestDialog() as? AlertDialog)
            ?.takeIf { it.isShowing && it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == title }
    }

    @Test
    fun campaignsShowOnTheirEventsWithinLimits() {
        val server = PromoServer()
        // helper is still null while ConfigHelper is being constructed, so events sent during
        // construction are recorded but not forwarded.
        var helper: ConfigHelper? = null
        val actions = mutableListOf<String>()
        // The app's analytics hand every event to the promo helper (its event queue listener).
        val events = object : Events() {
            override fun sendEvent(eventName: String, eventParams: Map<String, String>) {
                // Only promo_action events are kept, as "promo_name action".
                if (eventName == "promo_action") actions += "${eventParams["promo_name"]} ${eventParams["action"]}"
                helper?.handleEvent(GameEvent.create(eventName, eventParams))
            }
        }
        val promos = ConfigHelper(configManager(server.url, events), Completable.complete()).also { helper = it }
        val rateUs = mutableListOf<String>()
        // The router picks the handler by promo id. This handler records the campaign key and
        // calls notifyImpressionAndDismiss, which produces the impression and closed actions
        // asserted below.
        promos.registerInterceptor(PromoType.CUSTOM_PROMO, PromoRouter().apply {
            register(object : PromoHandler {
                override fun getPromoId() = "custom_rate_us"
                override fun handle(promoConfig: CustomPromo, flowController: PromoInterceptor.FlowController) {
                    rateUs += promoConfig.campaignKey
                    flowController.notifyImpressionAndDismiss()
                }
            })
        })
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()

        dialogTitled("Welcome to Layers").getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        dialogTitled("A new pack is in").getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(listOf("custom_rate_us"), rateUs)
        assertEquals(listOf("Rate us promo_impression", "Rate us promo_closed"), actions.filter { it.startsWith("Rate us") })

        // The banner arrives only as a started intent; Robolectric does not launch it, so the test
        // builds HtmlActivity from that intent.
        val html = settle { shadowOf(host).nextStartedActivity }
        assertEquals(HtmlActivity::class.java.name, html.component?.className)
        val banner = Robolectric.buildActivity(HtmlActivity::class.java, html).setup().get()
        // The page arrives through loadDataWithBaseURL, so settle waits for the shadow's last such
        // call.
        val page = settle { shadowOf(banner.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL }
        assertTrue(page.data.contains("Try Layers Drums"))
        (shadowOf(banner.findViewById<WebView>(R.id.webView)).getJavascriptInterface("Android") as HtmlActivity.JsBridge)
            .clickHandler("close")
        assertTrue(banner.isFinishing)

        // The welcome alert is limited to one impression: another launch shows nothing new.
        val last = ShadowDialog.getLatestDialog()
        promos.handleEvent(DefaultEvents.OnLaunch.obtain())
        // About 500 ms of idling (20 × 25 ms) gives any background promo work a chance to post a
        // dialog before the identity check.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
        assertSame(last, ShadowDialog.getLatestDialog())
    }
}

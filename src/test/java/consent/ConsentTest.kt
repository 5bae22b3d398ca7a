/*
 * These tests drive the consent flow from a fresh RootActivity. The device's country comes from
 * Robolectric qualifiers, and the default qualifiers get the CCPA dialog. Robolectric records the
 * activities the app starts without running them, so launched() takes the next recorded Intent and
 * builds that activity by hand before a test can tap its views. The helpers locate the consent
 * dialog fragment, tap clickable spans in its body text and search view trees by their exact text.
 * Stored choices are read back through GdprSettings, and the listener callbacks and game events
 * are collected into lists.
 */
package consent

import host.settleUntil
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.consent2.ConsentListener
import app.di2.ComponentProvider
import app.premium.PremiumSettings
import beat.maker.studio.make.your.own.music.song.creator.R
import com.dradario.gdpr.android.dialog.CcpaConsentDialog
import com.dradario.gdpr.android.dialog.ConsentDialog
import com.dradario.gdpr.android.dialog.GdprConsentDialog
import com.dradario.layers.feature.dashboard.ui.DashboardFragment
import com.dradario.layers.feature.onboarding.multichoice.ui.MultiChoiceStartPageFragment
import com.dradario.layers.root.ui.RootActivity
import gameevents.GameEvent
import gameevents.GameEventListener
import gdpr.consent.DialogType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The consent flow from the app's start. The dialog type follows the device's country;
 * Accept stores the consent; a partial choice in the privacy settings asks to confirm the data
 * share; the Settings tab opens the privacy settings; the legal links open WebActivity; closing
 * the consent screens relaunches the host, which goes on.
 */
@RunWith(RobolectricTestRunner::class)
class ConsentTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * A new GdprSettings on every read, which reflects whatever has been stored so far.
     */
    private val stored get() = GdprSettings(app)


    /**
     * The screen fragment in the root container; it is null before one is added.
     */
    private fun RootActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.root_container)

    /**
     * The result is null when no consent dialog fragment is attached. It is also null when more
     * than one is attached, which makes later !! calls fail.
     */
    private fun RootActivity.consentDialog() = supportFragmentManager.fragments.filterIsInstance<ConsentDialog>().singleOrNull()

    /** A first launch, up to the consent dialog. */
    private fun firstLaunch(): RootActivity {
        val activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        // The wait is over once a dialog is actually showing, not merely created.
        settleUntil("consent dialog") { ShadowDialog.getShownDialogs().any { it.isShowing } }
        return activity
    }

    /**
     * This throws when no consent dialog or no dialog window exists.
     */
    private fun RootActivity.body() = consentDialog()!!.dialog!!.findViewById<TextView>(R.id.al_gdpr_tv_consent_body)

    /** A tap on the link [link] in [view]'s text. */
    private fun tapLink(view: TextView, link: String) {
        val text = view.text as Spanned
        // indexOf finds the first occurrence, so the link text must first appear inside the span
        // to be tapped.
        val at = text.indexOf(link)
        // single() throws when the text is missing or when more than one clickable span covers
        // that position.
        text.getSpans(at, at, ClickableSpan::class.java).single().onClick(view)
        looper.idle()
    }

    /** Android starts the activity the app asked for. */
    private fun launched(): Activity {
        // This consumes the recorded Intent, so each call moves on to the next started activity
        // and fails when none was started.
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() runs create, start and resume, and the 300 ms of looper time lets posted work
        // reach the views.
        return Robolectric.buildActivity(type, intent).setup().get().also { looper.idleFor(Duration.ofMillis(300)) }
    }

    private fun Activity.tap(id: Int) {
        findViewById<View>(id).performClick()
        // The looper runs after the click, so the screens and activities the click starts are
        // recorded before the test asserts.
        looper.idle()
    }

    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        // A depth-first search in child order that returns the first view whose text matches
        // exactly. It does not check visibility.
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun aGdprCountryGetsTheGdprDialogWithItsAge() {
        val activity = firstLaunch()
        assertTrue(activity.consentDialog() is GdprConsentDialog)
        // The age in the dialog body follows the country, so Germany shows 16 here.
        assertTrue(activity.body().text.contains("at least 16 years"))
    }

    @Test
    @Config(qualifiers = "fi-rFI")
    fun finlandIsAGdprCountryToo() {
        val activity = firstLaunch()
        assertTrue(activity.consentDialog() is GdprConsentDialog)
        // Finland shows 13 years.
        assertTrue(activity.body().text.contains("at least 13 years"))
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    fun aCountryWithNeitherLawGetsNoDialogAndGoesOn() {
        val activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        // No dialog appears, and the start goes straight on to onboarding.
        settleUntil("onboarding") { activity.shown() is MultiChoiceStartPageFragment }
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
        // The flow is stored as completed even though no dialog was shown, so later starts skip
        // the consent step too.
        assertTrue(stored.wasConsentFlowCompleted())
    }

    @Test
    fun acceptStoresTheConsentAndTellsTheListeners() {
        val activity = firstLaunch()
        // The default qualifiers give the CCPA dialog.
        assertTrue(activity.consentDialog() is CcpaConsentDialog)
        val told = mutableListOf<String>()
        activity.component.activityRegistry().addConsentListener(object : ConsentListener {
            override fun onConsentUpdated() {}
            override fun onAdvertisingChanged(enabled: Boolean) { told += "advertising $enabled" }
            override fun onAnalyticsChanged(enabled: Boolean) { told += "analytics $enabled" }
            override fun onCompletedChanged(completed: Boolean) { told += "completed $completed" }
        }, false)

        activity.consentDialog()!!.dialog!!.findViewById<View>(R.id.al_gdpr_btn_consent_accept).performClick()
        // The listener hears advertising, then analytics, then completion, all true.
        assertEquals(listOf("advertising true", "analytics true", "completed true"), told)
        assertTrue(stored.wasConsentFlowCompleted())
        assertEquals(DialogType.CCPA, stored.getConsentType())
    }

    @Test
    fun aPartialChoiceAsksToConfirmTheDataShareAndStoresTheAnswer() {
        val root = firstLaunch()
        // The body's settings link starts the privacy settings activity, and launched() builds it.
        tapLink(root.body(), "the settings")
        val settings = launched()
        assertEquals("com.dradario.gdpr.android.confirmation.PrivacySettingsActivity", settings.javaClass.name)
        // This toggles the advertising switch from its initial state. The final assertion shows
        // advertising ends up off.
        settings.findViewById<View>(R.id.al_gdpr_si_advertising).findViewById<View>(R.id.sw_settings_item).performClick()

        settings.tap(R.id.btn_analytics_settings_save)
        // The first save with a partial choice starts the data-share confirmation.
        val leftUnanswered = launched()
        leftUnanswered.onBackPressed()
        // Pressing Back on the confirmation finishes it without an answer, so the flow is not
        // stored as completed.
        assertTrue(leftUnanswered.isFinishing)
        assertFalse(stored.wasConsentFlowCompleted())

        // Saving again asks again, which shows that an unanswered confirmation does not finish the
        // flow.
        settings.tap(R.id.btn_analytics_settings_save)
        val confirmation = launched()
        assertEquals("com.dradario.gdpr.android.confirmation.DataShareConfirmationActivity", confirmation.javaClass.name)
        confirmation.tap(R.id.btn_data_confirmation_confirm)
        assertTrue(stored.wasConsentFlowCompleted())
        // Confirming stores completion with advertising off and analytics still on.
        assertFalse(stored.isAdvertisingCollectDataEnabled())
        assertTrue(stored.isAnalyticsCollectDataEnabled())
    }

    @Test
    fun theSettingsTabOpensThePrivacySettingsWhoseSaveStoresAndReportsTheChoices() {
        // An earlier launch in a CCPA region, where analytics was turned off.
        stored.run { setConsentType(DialogType.CCPA); setAnalyticsCollectDataEnabled(false); setConsentFlowCompleted(true) }
        // With onboarding passed as well, the start goes straight to the dashboard.
        PremiumSettings(app).markOnboardingPassedAndSaveVersion().blockingAwait()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        settleUntil("dashboard") { root.shown() is DashboardFragment }
        root.tap(R.id.menu_settings_id)
        settleUntil("privacy settings row") { root.window.decorView.withText("Privacy settings") != null }
        var row = root.window.decorView.withText("Privacy settings")!!
        // The text view is not clickable itself, so the loop climbs to its nearest clickable
        // ancestor row.
        while (!row.isClickable) row = row.parent as View
        row.performClick()
        // peekNextStartedActivity does not consume the Intent, which leaves it for launched().
        settleUntil("privacy settings") { shadowOf(app).peekNextStartedActivity() != null }

        val settings = launched()
        assertEquals("com.dradario.gdpr.android.confirmation.PrivacySettingsWithContactActivity", settings.javaClass.name)
        // The theme is read from the manifest entry of the started activity.
        assertEquals(R.style.Theme_Al_gdpr_ConsentAppTheme, app.packageManager.getActivityInfo(settings.componentName, 0).theme)
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.tv_analytics_settings_contact).visibility)
        val events = mutableListOf<GameEvent>()
        // The listener is set after all the start-up events, so the list holds only what the save
        // produces.
        ComponentProvider.getAppComponent().getEventQueue().setListener(object : GameEventListener {
            override fun handleEvent(event: GameEvent) { events += event }
            override fun onDayEvent(daysSinceLastAppReset: Int) {}
        })
        // Analytics was stored off, so this toggle turns it on.
        settings.findViewById<View>(R.id.al_gdpr_si_analytics).findViewById<View>(R.id.sw_settings_item).performClick()
        settings.tap(R.id.btn_analytics_settings_save)

        assertTrue(stored.isAnalyticsCollectDataEnabled())
        val saved = events.single { it.name == "ccpa_settings_saved" }.params
        // The saved event reports the settings source with both choices on: advertising kept its
        // default, and analytics was just switched on.
        assertEquals(listOf("settings", "on", "on"), listOf(saved["source"], saved["advertising"], saved["analytics"]))
    }

    @Test
    fun theTermsLinkOpensItsWebPageWhereBackWalksTheHistoryAndCloseCloses() {
        tapLink(firstLaunch().body(), "Terms of Use")
        val web = launched()
        assertEquals("Terms of Use", web.findViewById<TextView>(R.id.tv_webview_title).text.toString())
        val page = web.findViewById<WebView>(R.id.wv_content)
        val terms = "https://publisher.example/terms-of-service/"
        assertEquals(terms, page.url)

        // The WebView engine's part: the page is shown, then a link in it is followed.
        shadowOf(page).run { pushEntryToHistory(terms); pushEntryToHistory("$terms#contact") }
        web.onBackPressed()
        // Back walks the WebView history instead of finishing the activity, and the URL returns to
        // the terms page.
        assertFalse(web.isFinishing)
        assertEquals(terms, page.url)
        // Close finishes the activity, whatever history is left.
        web.tap(R.id.btn_webview_close)
        assertTrue(web.isFinishing)
    }

    @Test
    fun closingTheConsentScreensRelaunchesTheHostWhichGoesOn() {
        val host = Robolectric.buildActivity(RootActivity::class.java).setup()
        settleUntil("consent dialog") { ShadowDialog.getShownDialogs().any { it.isShowing } }
        host.get().consentDialog()!!.dialog!!.findViewById<View>(R.id.al_gdpr_btn_consent_accept).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(RootActivity::class.java.name, intent.component?.className)
        // Accepting starts RootActivity again with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)

        // The host is single-top: Android hands it the Intent as a new one (pause, new intent, resume).
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, app.packageManager.getActivityInfo(intent.component!!, 0).launchMode)
        // On the same controller, newIntent runs pause, onNewIntent and resume on the existing
        // host instead of building a second activity.
        host.newIntent(intent)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        // After the relaunch the host routes on from consent to onboarding.
        settleUntil("onboarding") { host.get().shown() is MultiChoiceStartPageFragment }
    }
}

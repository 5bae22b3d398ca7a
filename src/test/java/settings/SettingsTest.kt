/*
 * Launches RootActivity onboarded in the CCPA region with the bundled config, then walks the
 * Settings tab, the contact form, the legal and FAQ pages, the survey dialog and the rate-us
 * dialog. Dialogs and views are found by their text through two recursive view helpers. Started
 * activities are read from the application shadow and launched by hand from their intents. The
 * activity controller is kept in a field, so tests can pause, resume, recreate or destroy the same
 * activity: survey timing depends on a resume, and the component's lifetime depends on the last
 * destroy.
 */
package settings

import host.settleUntil
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import app.premium.PremiumSettings
import app.rateus.RateUsDialogController
import app.webmail.EmailSentBridge
import app.component2.AppComponent as GraphComponent
import app.component3.ComponentInjector
import beat.maker.studio.make.your.own.music.song.creator.R
import com.dradario.layers.feature.dashboard.ui.DashboardFragment
import com.dradario.layers.root.ui.RootActivity
import consent.GdprSettings
import core.AppComponent as RootComponent
import gdpr.consent.DialogType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The Settings tab's list and its support paths (contact form, legal pages, survey),
 * the rate-us dialog and the FAQ, from an onboarded launch with the bundled config.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * Getters, not stored values, so each use reads the current application and main-looper
     * shadow.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())


    /**
     * Depth-first search that returns the first TextView whose text matches exactly; unlike texts
     * it ignores visibility, so hidden views can match.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /**
     * Collects only TextViews that are shown (they and every ancestor visible), in tree order.
     */
    private fun View.texts(): List<String> = when {
        this is TextView && isShown -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /**
     * Waits for the text, then climbs from the matched view to its nearest clickable ancestor,
     * since a row's click listener can sit above the label; idle runs the work the click posts.
     */
    private fun Activity.tapText(text: String) {
        settleUntil(text) { window.decorView.withText(text) != null }
        var view = window.decorView.withText(text)!!
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        looper.idle()
    }

    /**
     * Kept so tests can drive the same activity through pause, resume, recreate and destroy.
     */
    private lateinit var controller: ActivityController<RootActivity>

    /** An onboarded launch (CCPA region), on the dashboard. */
    private fun dashboard(): RootActivity {
        // The consent type and completed flow are stored before the launch, as is the onboarding
        // mark below.
        GdprSettings(app).run { setConsentType(DialogType.CCPA); setConsentFlowCompleted(true) }
        PremiumSettings(app).markOnboardingPassedAndSaveVersion().blockingAwait()
        controller = Robolectric.buildActivity(RootActivity::class.java).setup()
        val root = controller.get()
        // Ready once the root container holds the DashboardFragment.
        settleUntil("dashboard") { root.supportFragmentManager.findFragmentById(R.id.root_container) is DashboardFragment }
        return root
    }

    /** The Settings tab of [root]. */
    private fun settingsTab(root: RootActivity = dashboard()): RootActivity {
        // Tapping the bottom menu's settings item switches tabs; "Contact us" marks the list as
        // loaded.
        root.findViewById<View>(R.id.menu_settings_id).performClick()
        settleUntil("settings list") { root.window.decorView.withText("Contact us") != null }
        return root
    }

    /**
     * Peeking waits without consuming. nextStartedActivity then removes the intent, so the next
     * call returns the following start.
     */
    private fun started(): Intent {
        settleUntil("an activity started") { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Builds whichever activity class the intent names and runs it through setup; idle lets its
     * first posted work run.
     */
    private fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get().also { looper.idle() }
    }

    @Test
    fun theListShowsTheFactorysItemsInOrderAndTheVersion() {
        val root = settingsTab()
        val texts = root.findViewById<View>(R.id.rv_settings).texts()
        // The exact rows and their order, as the list shows them.
        assertEquals(listOf("Share your ideas", "Contact us", "Privacy Policy", "Terms of Use", "Privacy settings"), texts)
        assertEquals("Version 1.9.0", root.findViewById<TextView>(R.id.tv_version_name).text.toString())
    }

    @Test
    fun contactUsAsksForAConnectionThenOpensTheFormWhichItsSentAnswerCloses() {
        val root = settingsTab()
        root.tapText("Contact us")
        // The first tap comes before any internet capability is set, so it must end in the
        // no-connection dialog.
        settleUntil("no connection dialog") { ShadowDialog.getLatestDialog()?.window?.decorView?.withText("No internet connection") != null }
        ShadowDialog.getLatestDialog().dismiss()

        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The active network gains NET_CAPABILITY_INTERNET, so the second tap goes past the
        // connection check.
        val online = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        root.tapText("Contact us")
        val intent = started()
        assertEquals("com.dradario.layers.feature.settings.ui.SendEmailActivity", intent.component!!.className)
        val url = intent.getStringExtra("http_url")!!
        // The URL must carry the support host and subs=false, the non-subscriber state.
        assertTrue(url, url.startsWith("https://support.example/inquiry?app=") && "subs=false" in url)

        val form = launch(intent)
        // The form's WebView must be the content view's first child; the cast fails otherwise.
        val page = (form.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0) as WebView
        assertEquals(url, shadowOf(page).lastLoadedUrl)
        // The page's script answers through the app's JS interface once the mail is sent.
        (shadowOf(page).getJavascriptInterface("Android") as EmailSentBridge).clickHandler("mailsent")
        // The "mailsent" answer finishes the form activity.
        assertTrue(form.isFinishing)
    }

    @Test
    fun privacyPolicyAndTermsOfUseOpenTheFaqScreenWithTheirPages() {
        val root = settingsTab()
        // Each legal row starts FaqActivity with its page's URL in extra_faq_url.
        for ((row, page) in listOf("Privacy Policy" to "https://studio.example/privacy-policy/", "Terms of Use" to "https://studio.example/terms-of-services/")) {
            root.tapText(row)
            val intent = started()
            assertEquals("com.dradario.layers.feature.settings.ui.FaqActivity", intent.component!!.className)
            assertEquals(page, intent.getStringExtra("extra_faq_url"))
        }
    }

    /** The dashboard on the config's third session, once the survey dialog shows. */
    private fun surveyShown(): RootActivity {
        // Two earlier sessions: this launch is the config's packs_session_number, 3.
        app.getSharedPreferences("com.dradario.session.prefs", Context.MODE_PRIVATE).edit().putInt("KEY_SESSION_NUMBER", 2).commit()
        // The session count is written before dashboard() builds the activity, so this launch
        // counts as the third session.
        val root = dashboard()
        // The survey waits for the default-pack check that the Packs tab's start begins (PackActor.tryShowUserSurvey);
        // when that check ends after the tab's resume, the next resume (a return to the app) shows it.
        val defaultPackChecked = ComponentInjector.getComponent<GraphComponent>(GraphComponent::class.java).featureFlag()
        settleUntil("default pack check") { defaultPackChecked.enabled }
        // A pause and resume repeats the tab's resume after the check, giving the survey its
        // chance to show.
        controller.pause().resume()
        settleUntil("survey dialog") { ShadowDialog.getLatestDialog()?.window?.decorView?.withText("Take the survey") != null }
        return root
    }

    @Test
    fun theSurveyDialogOnTheThirdSessionAndTheSettingsItemOpenTheSurveyLink() {
        val root = surveyShown()
        ShadowDialog.getLatestDialog().window!!.decorView.withText("Take the survey")!!.performClick()
        assertEquals("https://survey.example/layers", started().dataString)
        // Tapping the survey button also stores that the survey was shown.
        assertTrue(PremiumSettings(app).observeUserSurveyShown().blockingGet())

        // Passing root reuses the open activity instead of launching a second dashboard.
        settingsTab(root).tapText("Share your ideas")
        assertEquals("https://survey.example/layers", started().dataString)
    }

    @Test
    fun aRotationKeepsTheSurveyDialogAndTheComponentGoesWithTheLastActivity() {
        surveyShown()
        // Captured before recreate, so identity can be compared across the rotation and after the
        // final destroy.
        val component = ComponentInjector.getComponent<Any>(RootComponent::class.java)
        // recreate simulates a configuration change; the survey dialog must come back showing.
        controller.recreate()
        settleUntil("restored survey dialog") { ShadowDialog.getLatestDialog()?.run { isShowing && window!!.decorView.withText("Take the survey") != null } == true }
        ShadowDialog.getLatestDialog().window!!.decorView.withText("Take the survey")!!.performClick()
        assertEquals("https://survey.example/layers", started().dataString)

        // The component survives the recreation but not the last activity's destroy: afterwards
        // the lookup returns a different instance.
        assertSame(component, ComponentInjector.getComponent<Any>(RootComponent::class.java))
        controller.pause().stop().destroy()
        assertNotSame(component, ComponentInjector.getComponent<Any>(RootComponent::class.java))
    }

    @Test
    fun rateUsClosesOrRatesThroughItsCallbacksAndOpensTheStorePage() {
        val root = dashboard()
        val told = mutableListOf<String>()
        // The arguments are the close callback, the rate callback, the store URL and "test"; only
        // the callback for the tapped button may run.
        RateUsDialogController().showDialog(root.lifecycle, root.supportFragmentManager, { told += "close" }, { told += "rate" },
            "market://details?id=${app.packageName}", "test")
        settleUntil("rate us") { ShadowDialog.getLatestDialog()?.window?.decorView?.withText("Rate") != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_rate).performClick()
        assertEquals(listOf("rate"), told)
        assertEquals("market://details?id=${app.packageName}", started().dataString)

        // An empty store URL is enough here, since only close is tapped and the told list must
        // grow by "close" alone.
        RateUsDialogController().showDialog(root.lifecycle, root.supportFragmentManager, { told += "close" }, { told += "rate" }, "", "test")
        settleUntil("rate us again") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_close).performClick()
        assertEquals(listOf("rate", "close"), told)
    }

    @Test
    fun theFaqSwitchesQuestionsAndItsLinkOpensThePage() {
        val root = settingsTab()
        root.tapText("Privacy Policy")
        val faq = launch(started())
        faq.tapText("Cancel subscription")
        assertTrue(faq.window.decorView.withText(faq.getString(R.string.faq_cancel_subscription_answer)) != null)
        faq.tapText("Open subscriptions")
        // The link opens the URL the FAQ was launched with, the privacy-policy page from
        // extra_faq_url.
        assertEquals("https://studio.example/privacy-policy/", shadowOf(app).nextStartedActivity.dataString)
        faq.tapText("Close")
        // "Close" finishes the FAQ activity.
        assertTrue(faq.isFinishing)
    }
}

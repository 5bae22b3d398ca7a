/*
 * These tests start the app through ProcessStartRunner and read what its analytics, ads, identity
 * and crash-report code wrote to ShadowLog, to preferences or to files. They check that one event
 * fans out to several sinks in a fixed order, that session numbers go up across two launches, that
 * an install-referrer request without a store logs nothing, that the user id stays stable and can
 * be found through the app's own provider, and that the crash reporter opens a session file and
 * records errors.
 */
package analytics

import android.content.ComponentName
import android.content.pm.Signature
import android.os.Looper
import android.util.Log
import app.component2.AppComponent as AppGraph
import app.component3.ComponentInjector
import app.di2.ComponentProvider
import app.platform.ErrorLogger
import app.user.AppUserIdProvider
import com.dradario.id.android.DradarioIdService
import com.dradario.layers.root.ui.RootActivity
import host.ProcessStartRunner
import identity.RemoteIdStorages
import install.events.BiInstallAsoEvent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import tracking.TrackerSetup
import java.io.File

/** The app's analytics, sessions, install referrer, identity and crash reports, from its start. */
@RunWith(ProcessStartRunner::class)
class AnalyticsTest {

    /**
     * A getter, so every use reads the application of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The sinks (log tags) that wrote [event], in order. */
    private fun sinksOf(event: String) =
        ShadowLog.getLogs().filter { it.msg.startsWith("logEvent $event ") || it.msg.startsWith("event: $event,") }.map { it.tag }

    @Test
    fun anEventGoesThroughTheCompositeAnalyticsToEachSink() {
        // The graph's audio member is used here as the composite analytics that fans one event out
        // to every sink.
        val analytics = ComponentProvider.component().audio
        analytics.setEnabled(true) // as the consent's analytics switch does
        analytics.logEvent("day_1_session")
        analytics.logEvent("session_start")

        // AppsFlyer takes its whitelisted events only; Amplitude the allow-list's, after the in-house client (also Amplitude's client).
        assertEquals(listOf("FirebaseAnalytics", "AppsFlyer", "Amplitude", "FacebookAppEvents", "ConsoleAnalyst"), sinksOf("day_1_session"))
        // The same event reaches the Amplitude tag a second time after ConsoleAnalyst and skips
        // AppsFlyer, while day_1_session gets one Amplitude entry and goes to AppsFlyer.
        assertEquals(listOf("FirebaseAnalytics", "Amplitude", "FacebookAppEvents", "ConsoleAnalyst", "Amplitude"), sinksOf("session_start"))
    }

    @Test
    fun sessionsStartWithTheAppAndAfterAnExitWithTheirEvents() {
        val first = Robolectric.buildActivity(RootActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // The first activity is finished and taken through pause, stop and destroy, so the second
        // launch counts as a new session.
        first.get().finish()
        first.pause().stop().destroy()
        Robolectric.buildActivity(RootActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()

        // The prefix filter keeps session_start_1 and day_1_session as well. Only the first
        // session writes those two, and the second writes session_start alone.
        val events = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg.removePrefix("logEvent ") }
        assertEquals(
            listOf("session_start {session=1}", "session_start_1 {session=1}", "day_1_session {session=1}", "session_start {session=2}"),
            events.filter { it.startsWith("session_start") || it.startsWith("day_1_session") }
        )
        val component = ComponentInjector.getComponent<AppGraph>(AppGraph::class.java)
        // The ads facade logs this request with session 2, so it reads the same session count that
        // the analytics uses.
        component.files.showInterstitialWhenReady("test")
        assertTrue(ShadowLog.getLogsForTag("AdsFacade").any { it.msg == "interstitial test asked (session 2)" })
    }

    @Test
    fun theInstallReferrerIsAskedForAndNotLoggedWithoutAStore() {
        // Verbose lines for this tag are recorded only when the tag is set loggable, and the
        // "unavailable" message is one of those lines.
        ShadowLog.setLoggable("InstallReferrerClient", Log.VERBOSE)
        // TrackerSetup.installed is set during the app's start, and handing it the event starts
        // the referrer request.
        TrackerSetup.installed.handle(BiInstallAsoEvent())

        assertTrue(ShadowLog.getLogsForTag("InstallReferrerClient").any { it.msg == "Install Referrer service unavailable on device." })
        assertTrue(sinksOf("bi_install_aso").isEmpty())
        // With no referrer answer the event is neither logged nor marked as sent, so a later start
        // can ask again.
        assertFalse(app.getSharedPreferences("biInstall", 0).getBoolean("bi_install_aso", false))
    }

    @Test
    fun theIdIsMadeOnceAndFoundAgainThroughTheAppsOwnProvider() {
        val id = AppUserIdProvider().getUserId()

        assertEquals(id, AppUserIdProvider().getUserId())
        // A later start finds it again among the ids of the apps signed like this one (an installed
        // app is signed; Robolectric's is not): its own provider's.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a"))
        // Exactly one id is found, and it is the one made above.
        assertEquals(listOf(id), RemoteIdStorages(app).getAllRemoteIds().map { it.uuid })
        // PackageManager throws NameNotFoundException when the component is not declared, so this
        // call fails the test unless the provider service is in the manifest.
        app.packageManager.getServiceInfo(ComponentName(app, DradarioIdService::class.java), 0)
    }

    @Test
    fun aCrashReportSessionIsOpenedAtStartAndErrorsAreRecorded() {
        // listFiles() gives null when the directory is missing. orEmpty() turns that into an empty
        // array, so single() fails with a message instead of a null pointer, and it also fails
        // when there is more than one session directory.
        val sessions = File(app.filesDir, ".com.google.firebase.crashlytics-ndk").listFiles().orEmpty()
        val session = JSONObject(File(sessions.single(), "sessions/session.json").readText())
        assertEquals(app.packageName, session.getString("app_identifier"))

        ErrorLogger().onError(IllegalStateException("boom"))
        // The exception's class and message appear as recordException in the reporter's log.
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").any { it.msg == "recordException java.lang.IllegalStateException: boom" })
    }
}

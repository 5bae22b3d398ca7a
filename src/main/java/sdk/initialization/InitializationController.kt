/*
 * Bridges SDK initialization to a JavaScript engine: it registers itself as a JS interface,
 * evaluates a script that creates the JS-side controller, and suspends the caller until the script
 * calls back. The stored continuation is the shared state: initialize and javascriptUpgradeFailed
 * set it, and completeInitialization resumes it once with an InitializationState and then
 * unregisters the interface. The endpoint and logging callbacks forward on coroutines launched in
 * this scope and read the lateinit initializationDelegator, so initialize must run before they are
 * called.
 */
package sdk.initialization

import ads.events.CallbackDispatcher
import android.annotation.SuppressLint
import android.content.Context
import app.draratix.ErrorType
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.DraraTixProperties
import jsengine.JsEngine
import jsengine.JsInterface
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import core.InitializationArguments
import params.PlatformData
import java.net.URL
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@SuppressLint("AddJavascriptInterface")
internal class InitializationController(
    private val jsEngine: JsEngine,
    private val platformData: PlatformData,
    private val errorCaptureController: CallbackDispatcher,
    private val context: Context,
    scope: CoroutineScope,
    private val assert: ThreadAssert
) : CoroutineScope, JsInterface, BannerEvent {

    /**
     * Every launch here runs in the caller's scope tagged with a coroutine name, and
     * coroutineContext exposes that combined context to satisfy CoroutineScope.
     */
    private val scope = scope + CoroutineName("InitializationController")
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    lateinit var initializationDelegator: InitializationDelegator

    init {
        jsEngine.addInterface(this, JS_INTERFACE_NAME)
    }

    /**
     * Pending caller of initialize or javascriptUpgradeFailed; null means no result is awaited.
     */
    private var continuation: Continuation<InitializationState>? = null

    override fun onError(error: String) {
        completeInitialization(InitializationState.Failure(error))
    }

    override suspend fun initialize(
        initializationDelegator: InitializationDelegator,
        arguments: InitializationArguments
    ): InitializationState = suspendCoroutine { cont ->
        this.initializationDelegator = initializationDelegator

        continuation = cont
        val baseUrl = URL(DraraTixProperties.getBaseUrl())
        // With an explicit port such as 8080 the script receives "host:8080"; when the URL has no
        // port, URL.port is -1 and only the host is passed.
        val baseUrlHost = if (baseUrl.port != -1) "${baseUrl.host}:${baseUrl.port}" else baseUrl.host

        jsEngine.prepareInterface(this)
        // Evaluation is launched, so this block returns right after storing the continuation and
        // the caller stays suspended until a callback completes it.
        launch {
            // Declares the global HYPRInitializationController that javascriptUpgradeFailed later
            // calls into by that name.
            val initializationJs = """
          const HYPRInitializationController = new InitializationController("$baseUrlHost");
          HYPRInitializationController.initialize(${arguments.toJson()});
          """

            jsEngine.evaluate(initializationJs)
        }
    }

    @RetainMethodSignature
    fun initializationFailed(error: String) {
        // Any error text containing 406 counts as finished rather than failed: a message like
        // "code 406" resumes with Complete.
        if (error.contains("406")) {
            completeInitialization(InitializationState.Complete)
        } else {
            completeInitialization(InitializationState.Failure(error))
        }
    }

    @RetainMethodSignature
    fun initializationSuccessWithPlacements(placementsJsonString: String, version: Int) {
        // The version is stored before resuming so it is already set when the caller continues
        // with the placements.
        platformData.placementsVersion = version
        completeInitialization(InitializationState.PlacementsLoaded(placementsJsonString))
    }

    @RetainMethodSignature
    fun initializeOMSDK(omSdkUrl: String, omPartnerName: String, omApiVersion: String) {
        launch {
            initializationDelegator.initializeOMSDK(omSdkUrl, omPartnerName, omApiVersion)
        }
    }

    @RetainMethodSignature
    fun setCompletionEndpoint(completionEndpoint: String) {
        launch {
            initializationDelegator.setCompletionEndpoint(completionEndpoint)
        }
    }

    @RetainMethodSignature
    fun setDurationUpdateEndpoint(durationUpdateEndpoint: String) {
        launch {
            initializationDelegator.setDurationUpdateEndpoint(durationUpdateEndpoint)
        }
    }

    @RetainMethodSignature
    fun setEnableAllLogs(enabled: Boolean) {
        launch {
            DraraTixLog.setAllLoggingEnabled(context, enabled)
        }
    }

    @RetainMethodSignature
    fun setSharingEndpoint(sharingEndpoint: String) {
        launch {
            initializationDelegator.setSharingEndpoint(sharingEndpoint)
        }
    }

    @RetainMethodSignature
    fun updateJavascript(url: String, logVersion: Int, version: Int) {
        DraraTixLog.d("updateJavascript to version $logVersion")
        // Ends the pending wait with the new script URL and versions instead of a final state.
        completeInitialization(InitializationState.JavascriptUpdate(url, logVersion, version))
    }

    override suspend fun javascriptUpgradeFailed(error: String): InitializationState =
        suspendCoroutine { cont ->
            DraraTixLog.e(error)
            // The earlier continuation was consumed by completeInitialization, so a new one is
            // stored for the next completion to resume.
            continuation = cont
            errorCaptureController.dispatch(ErrorType.HYPRErrorTypeSDKInternalError, error, 2)
            launch {
                // Escape the message so it stays inside the single-quoted JS string
                val escapedError = error.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r")
                jsEngine.evaluate("HYPRInitializationController.javascriptUpgradeFailed('$escapedError');")
            }
        }

    fun completeInitialization(d: InitializationState) {
        val cont = continuation

        // A result arriving with no pending wait is reported as an internal error and dropped, so
        // a duplicate callback never resumes a continuation twice.
        if (cont == null) {
            errorCaptureController.dispatch(
                ErrorType.HYPRErrorTypeSDKInternalError,
                "Initialization received complete already. Ignoring ${d::class.java.simpleName}",
                2

            )
            return
        } else {
            // Cleared before resuming so any completion triggered during or after the resume sees
            // no pending wait.
            continuation = null
        }

        cont.resume(d)
        // The interface is removed only after a real completion; ignored duplicates leave the
        // registration as it is.
        jsEngine.removeInterface(this)
    }

    private companion object {
        const val JS_INTERFACE_NAME = "HYPRInitListener"
    }
}

/*
 * Reports client errors raised from JavaScript or native code to a reporting endpoint, skipping
 * any whose severity is below a minimum. At construction the controller registers itself with the
 * JsEngine so script can call its methods. Each report runs in its own coroutine on the given
 * scope. A report builds a JSON body from the query parameters plus the message, the type key and
 * the logged messages, then posts it through the NetworkController. setErrorConfiguration changes
 * the threshold and the endpoint that later reports read.
 */
package ads.events

import app.draratix.DraraTixErrorType
import app.draratix.isValidUrl
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.DraraTixProperties
import jsengine.JsEngine
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import network.NetworkController
import network.NetworkResponse
import org.json.JSONException
import params.QueryParams

/**
 * Handles errors from Javascript, offering a means to report and error and tell
 * DraraTix how much to care about the error.
 */
class ClientErrorController(
    private var errorReportingEndpoint: String = DraraTixProperties.getBaseUrl() + "/client_error_captures",
    private var minSeverity: Int = 3,
    private val queryParams: QueryParams,
    jsEngine: JsEngine,
    private val networkController: NetworkController,
    private val assert: ThreadAssert,
    scope: CoroutineScope
) : CallbackDispatcher, CoroutineScope {

    /**
     * Adds a coroutine name to the caller's scope while keeping its Job, so cancelling the
     * caller's scope also cancels the report coroutines launched here.
     */
    private val scope: CoroutineScope = scope + CoroutineName("ClientErrorController")

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    init {
        // Registers this object with the engine under a fixed name so script can reach it.
        jsEngine.addInterface(this, "HYPRErrorController")
    }

    override fun dispatch(draraTixErrorType: DraraTixErrorType, errorMessage: String, severity: Int) {
        val errorTypeKey = draraTixErrorType.name
        // The work runs in a new coroutine, so the caller returns at once, and minSeverity is read
        // when the coroutine runs rather than when dispatch is called.
        launch {
            DraraTixLog.d(
                """
            Client Error Capture:
                type: $errorTypeKey
                message: $errorMessage
                severity: $severity
        """
            )
            // Example: with the default minimum of 3, an error of severity 2 is only logged, while
            // severity 3 or higher is posted.
            if (severity < minSeverity) {
                return@launch
            }
            try {
                val jsonObject = queryParams.build()
                jsonObject.put("errorMessage", errorMessage)
                jsonObject.put("errorTypeKey", errorTypeKey)
                // Attaches the logged messages so the server receives the log context along with
                // the error.
                jsonObject.put("value", DraraTixLog.getLoggedMessages())
                val response = networkController.postRequest(errorReportingEndpoint, jsonObject.toString())
                // A failed or unsuccessful response is ignored and nothing retries it.
                if (response is NetworkResponse.Success && response.isSuccessful) {
                    DraraTixLog.d("Successfully sent client error captures")
                }
            } catch (e: JSONException) {
                // A JSONException from building the body goes to the thread assert helper instead
                // of escaping the coroutine.
                assert.shouldNeverBeCalled(e.message)
            }
        }
    }

    @RetainMethodSignature
    suspend fun sendClientErrorCapture(
        requestType: String,
        errorTypeKey: String,
        errorMessage: String,
        severity: Int
    ) {
        // Follows the same steps as dispatch but takes the type key as a string; although it is a
        // suspend function, it returns once the coroutine is launched, without waiting for the
        // post.
        launch {
            DraraTixLog.d(
                """
            Client Error Capture:
                type: $errorTypeKey
                message: $errorMessage
                severity: $severity
        """
            )
            if (severity < minSeverity) {
                return@launch
            }
            try {
                val jsonObject = queryParams.build()
                jsonObject.put("errorMessage", errorMessage)
                jsonObject.put("errorTypeKey", errorTypeKey)
                jsonObject.put("value", DraraTixLog.getLoggedMessages())
                val response = networkController.postRequest(errorReportingEndpoint, jsonObject.toString())
                if (response is NetworkResponse.Success && response.isSuccessful) {
                    DraraTixLog.d("Successfully sent client error captures")
                }
            } catch (e: JSONException) {
                assert.shouldNeverBeCalled(e.message)
            }
        }
    }

    @RetainMethodSignature
    suspend fun setErrorConfiguration(endpoint: String, severity: Int) {
        // The threshold is updated even when the endpoint is rejected.
        minSeverity = severity
        if (endpoint.isValidUrl()) {
            errorReportingEndpoint = endpoint
        } else {
            // A rejected endpoint leaves the current one in place and is reported at severity 4,
            // so the report is posted only while the threshold, including the value just set, is 4
            // or lower.
            dispatch(
                DraraTixErrorType.HYPRErrorInvalidEndpoint,
                "Invalid Endpoint: $endpoint",
                4
            )
        }
    }
}

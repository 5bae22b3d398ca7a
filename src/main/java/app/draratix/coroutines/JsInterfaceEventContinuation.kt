package app.draratix.coroutines

import ads.events.AdCloseReason
import app.ads2.Trampoline
import app.webbridge.BridgeEvent
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.launch
import org.json.JSONObject

internal suspend fun jsInterfaceEventContinuation(context: DraraTixBaseViewController, event: BridgeEvent) {
    // Throws ClassCastException for any event other than a MethodCall.
    event as BridgeEvent.MethodCall
    // Most handlers launch and return at once. startSeltanex, useCustomClose, startOMSession,
    // setTrampoline and close run inline. Unknown names are only logged.
    when (event.methodName) {
        "adDidComplete" -> context.launch {
            adCompletedCoroutine(context)
        }
        "open" -> {
            val args = event.argsJson
            context.launch {
                openWindowAttempt(context, args)
            }
        }
        "setOrientationProperties" -> {
            // Throws JSONException if argsJson is not a JSON object. Missing keys default to false
            // and "".
            val args = JSONObject(event.argsJson)
            val allowOrientationChange = args.optBoolean("allowOrientationChange", false)
            val forceOrientationChange = args.optString("forceOrientationChange", "")
            context.launch {
                setOrientationProperties(forceOrientationChange, context, allowOrientationChange)
            }
        }
        "abort" -> {
            val args = event.argsJson
            context.launch {
                abortCoroutine(args, context)
            }
        }
        "payoutComplete" -> context.launch { payoutCompleteCoroutine(context) }
        "closeAd" -> context.launch { closeAdCoroutine(context) }
        "startSeltanex" -> context.P(event.argsJson)
        "pageReady" -> {
            context.launch { pageReadyCoroutine(context) }
        }
        "presentDialog" -> {
            val args = event.argsJson
            context.launch {
                presentDialogCoroutine(args, context)
            }
        }
        "useCustomClose" -> context.Q(event.argsJson.toBoolean())
        "startOMSession" -> context.N(event.argsJson)
        "endOMSession" -> context.launch { endOMSessionCoroutine(context) }
        "setTrampoline" -> {
            DraraTixLog.d("setTrampoline called from AppJS")
            // If fromJson throws, neither L nor N is changed.
            val json = Trampoline.fromJson(event.argsJson)
            context.L(json.serviceUrl)
            context.N = json
        }
        "close" -> context.C(AdCloseReason.MRAID_CLOSE)
        else -> DraraTixLog.e("Unknown JS Interface event received: ${event.methodName}")
    }
}

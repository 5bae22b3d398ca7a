/*
 * Routes a bridge event from the page's script to the controller by its method name. The event is
 * cast to BridgeEvent.AppJSEvent first, so any other subtype throws ClassCastException before any
 * handler runs. Launched handlers run on the controller as a coroutine scope, so this function
 * returns before they finish. Each launched handler reads its argument string from the event
 * before the launch.
 */
package app.draratix.coroutines

import ads.events.AdCloseReason
import app.ads2.Trampoline
import app.webbridge.BridgeEvent
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.launch
import org.json.JSONObject

internal suspend fun jsInterfaceEventContinuation(context: DraraTixBaseViewController, event: BridgeEvent) {
    event as BridgeEvent.AppJSEvent
    // Most handlers launch and return at once. startSeltanex, useCustomClose, startOMSession,
    // setTrampoline and close run inline. Unknown names are only logged.
    when (event.methodName) {
        "adDidComplete" -> context.launch {
            AdCompletedCoroutine(context).run()
        }
        "open" -> {
            val args = event.argsJson
            context.launch {
                OpenWindowAttempt(context, args)()
            }
        }
        "setOrientationProperties" -> {
            // JSONObject throws JSONException here, before anything is launched, if the arguments
            // are not a JSON object. A missing key falls back to false or an empty string.
            val args = JSONObject(event.argsJson)
            val allowOrientationChange = args.optBoolean("allowOrientationChange", false)
            val forceOrientationChange = args.optString("forceOrientationChange", "")
            context.launch {
                SetOrientationProperties(forceOrientationChange, context, allowOrientationChange)()
            }
        }
        "abort" -> {
            val args = event.argsJson
            context.launch {
                AbortCoroutine(args, context).run()
            }
        }
        "payoutComplete" -> context.launch { PayoutCompleteCoroutine(context).run() }
        "closeAd" -> context.launch { CloseAdCoroutine(context).run() }
        "startSeltanex" -> context.P(event.argsJson)
        "pageReady" -> {
            // PageReadyCoroutine and EndOMSessionCoroutine are driven by calling
            // invokeSuspend(Unit) directly, with null as the second argument, rather than run().
            context.launch { PageReadyCoroutine(context, null).invokeSuspend(Unit) }
        }
        "presentDialog" -> {
            val args = event.argsJson
            context.launch {
                PresentDialogCoroutine(args, context).run()
            }
        }
        "useCustomClose" -> context.Q(event.argsJson.toBoolean())
        "startOMSession" -> context.N(event.argsJson)
        "endOMSession" -> context.launch { EndOMSessionCoroutine(context, null).invokeSuspend(Unit) }
        "setTrampoline" -> {
            DraraTixLog.d("setTrampoline called from AppJS")
            // If parsing throws, neither assignment below runs. L receives the service URL before
            // N takes the whole trampoline.
            val json = Trampoline.fromJson(event.argsJson)
            context.L(json.serviceUrl)
            context.N = json
        }
        "close" -> context.C(AdCloseReason.MRAID_CLOSE)
        else -> DraraTixLog.e("Unknown JS Interface event received: ${event.methodName}")
    }
}

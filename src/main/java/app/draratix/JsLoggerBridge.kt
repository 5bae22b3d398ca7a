/*
 * Registers itself with the JS engine under a named interface, then installs a script that routes
 * a console object to its four methods, so script log calls reach the matching native log level.
 * Registration happens in init, so the injected script can refer to the interface name.
 */
package app.draratix

import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.utility.DraraTixLog
import jsengine.JsEngine

/**
 * Bridge that forwards JavaScript console output to the native log.
 */
class JsLoggerBridge(val jsEngine: JsEngine): JsScriptHost {

    init {
        jsEngine.addJavascriptInterface(this, "HYPRLogger")
    }

    override suspend fun injectLoggerScript() {
        // console gets Logger as its prototype, so only warn, log, error and debug resolve; any
        // other console method is undefined.
        jsEngine.evaluate(
                "const Logger = {\n" +
                "  warn: HYPRLogger.warn,\n" +
                "  log: HYPRLogger.log,\n" +
                "  error: HYPRLogger.error,\n" +
                "  debug: HYPRLogger.debug\n" +
                "};\n" +
                "const console = Object.create(Logger);"
        )
    }

    @RetainMethodSignature
    fun warn(message: String) {
        DraraTixLog.w("DraraTixCore", message)
    }

    @RetainMethodSignature
    fun log(message: String) {
        DraraTixLog.i("DraraTixCore", message)
    }

    @RetainMethodSignature
    fun error(message: String) {
        DraraTixLog.e("DraraTixCore", message)
    }

    @RetainMethodSignature
    fun debug(message: String) {
        DraraTixLog.longDebugLog("DraraTixCore", message)
    }

}

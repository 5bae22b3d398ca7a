package app.draratix

/**
 * Puts the native logger into the page's JavaScript.
 */
interface JsScriptHost {
    suspend fun injectLoggerScript()
}

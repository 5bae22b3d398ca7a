/*
 * Calls the listener's onReady once both markStarted and markLoaded have been called, in either
 * order. After it fires, only the flag set by markStarted is cleared, so a later markStarted on
 * its own fires onReady again. reset clears the flag that markLoaded set.
 */
package app.unlocker

class ShowState {
    private var markStartedFlag = false
    private var markLoadedFlag = false
    private var listener: ShowListener? = null

    fun markStarted() {
        markLoadedFlag = true
        tryNotify()
    }

    fun markLoaded() {
        markStartedFlag = true
        tryNotify()
    }

    fun reset() {
        markStartedFlag = false
    }

    fun setListener(listener: ShowListener) {
        this.listener = listener
    }

    fun tryNotify() {
        if (markStartedFlag && markLoadedFlag) {
            listener?.onReady()
            markLoadedFlag = false
        }
    }

    interface ShowListener {
        fun onReady()
    }


}

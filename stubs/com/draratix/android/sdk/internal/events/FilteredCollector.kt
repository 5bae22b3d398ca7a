// Part of the DraraTix SDK's stand-in: the SDK's collector of a placement's JS events, as the
// first commit's overlay/BrowserPresenter uses it. Declarations only.
package events

interface EventListener<T> {
    fun onEvent(event: T)
}

interface FilteredCollector<T> {
    val currentUrl: String?
    fun startCollecting(listener: EventListener<T>, url: String?)
    fun stopCollecting()
}

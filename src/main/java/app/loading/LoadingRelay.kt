/*
 * Bridges setLoading calls into an Rx stream: each call pushes a value into a PublishRelay, and
 * each observer receives only values sent after it subscribed, with consecutive repeats dropped.
 */
package app.loading

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

internal class LoadingRelay : LoadingInterceptor {

    private val loadingRelay: Relay<Boolean> = PublishRelay.create()

    override fun setLoading(isLoading: Boolean) {
        loadingRelay.accept(isLoading)
    }

    override fun observeLoading(): Observable<Boolean> {
        // Example: setLoading(true), setLoading(true), setLoading(false) reaches observers as
        // true, false.
        return loadingRelay.distinctUntilChanged()
    }
}

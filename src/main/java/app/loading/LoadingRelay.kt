package app.loading

import dr.Relay
import dr.c_2
import sv.Observable

internal class LoadingRelay : LoadingInterceptor {

    private val loadingRelay: Relay<Boolean> = c_2.create()

    override fun setLoading(isLoading: Boolean) {
        loadingRelay.accept(isLoading)
    }

    override fun observeLoading(): Observable<Boolean> {
        // Consecutive equal values are collapsed, so subscribers see only real loading changes.
        return loadingRelay.distinctUntilChanged()
    }
}

package app.loading

import loading.LoadingListener
import io.reactivex.Observable

/**
 * Takes loading flags as a listener and replays them as a stream.
 */
internal interface LoadingInterceptor : LoadingListener {

    fun observeLoading(): Observable<Boolean>

}

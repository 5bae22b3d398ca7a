/*
 * Loading listener whose state can also be observed as a Boolean stream.
 */
package app.loading

import loading.LoadingListener
import io.reactivex.Observable

interface LoadingInterceptor : LoadingListener {

    fun observeLoading(): Observable<Boolean>

}

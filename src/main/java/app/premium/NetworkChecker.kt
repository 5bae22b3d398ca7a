/*
 * Wraps a connectivity query in RxJava: isNetworkAvailable reads NetworkStatus lazily on
 * subscription, and checkNetworkAvailable turns a false result into a FailureException error so
 * callers can chain it.
 */
package app.premium

import android.content.Context
import app.failure.FailureException
import persistence.NetworkStatus
import io.reactivex.Completable
import io.reactivex.Single

class NetworkChecker(context: Context) {

    private val networkStatus = NetworkStatus(context)

    fun isNetworkAvailable(): Single<Boolean> = Single.fromCallable { networkStatus.isNetworkAvailable() }

    fun checkNetworkAvailable(): Completable {
        return isNetworkAvailable()
            .flatMapCompletable { isNetworkAvailable ->
                if (isNetworkAvailable) Completable.complete() else Completable.error(FailureException())
            }
    }
}

package loader

import io.reactivex.Observable
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Runs a request with the given client and emits its answer once; a failed call is an error.
 */
object ConfigLoaderApi {

    @JvmStatic
    fun load(request: Request, client: OkHttpClient): Observable<HtmlResponse> = Observable.fromCallable {
        client.newCall(request).execute().use { response ->
            HtmlResponse(
                code = response.code,
                body = response.body?.string() ?: "",
                headers = response.headers.toMap()
            )
        }
    }
}

package network

import java.io.InputStream

/**
 * Makes HTTP requests; the body of an answer is read by the given function.
 */
interface NetworkController {

    suspend fun getRequest(url: String, options: HttpRequestOptions = HttpRequestOptions()): NetworkResponse<String>

    suspend fun putRequest(url: String, body: String?, options: HttpRequestOptions = HttpRequestOptions()): NetworkResponse<String>

    suspend fun postRequest(url: String, body: String?, options: HttpRequestOptions = HttpRequestOptions()): NetworkResponse<String>

    suspend fun <T> request(
        url: String,
        body: String?,
        method: String,
        options: HttpRequestOptions,
        function: suspend (InputStream) -> T
    ): NetworkResponse<T>
}

package network

/**
 * Outcome of an HTTP request: the server's answer, or the error that ended it.
 */
sealed class NetworkResponse<out T> {

    data class Success<T>(
        val code: Int,
        val body: T,
        val headers: Map<String, List<String>>,
        val length: Long
    ) : NetworkResponse<T>() {
        val isSuccessful: Boolean
            get() = code in 200..299
    }

    data class Error(
        val code: Int,
        val message: String
    ) : NetworkResponse<Nothing>()
}

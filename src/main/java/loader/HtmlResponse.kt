package loader

/**
 * An HTTP answer: status code, body text and the headers (the last value of each name).
 */
class HtmlResponse(
    val code: Int,
    val body: String,
    val headers: Map<String, String>
)

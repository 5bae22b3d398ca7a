package app.adcache

import com.yahoo.ads.RequestMetadata

/**
 * Holds the requestor class and metadata. Subclasses supply the timeout in milliseconds and the
 * request type.
 */
abstract class AdRequestBase(
    private val requestorClass: Class<*>,
    private var requestMetadata: RequestMetadata
) {

    /**
     * @return the requestorClass
     */
    fun getRequestorClass(): Class<*> {
        return requestorClass
    }

    /**
     * @return the requestMetadata
     */
    fun getRequestMetadata(): RequestMetadata {
        return requestMetadata
    }

    /**
     * @return the timeout of this request in milliseconds
     */
    abstract fun getTimeoutMillis(): Long

    /**
     * @return the request type
     */
    abstract fun getRequestType(): Int
}

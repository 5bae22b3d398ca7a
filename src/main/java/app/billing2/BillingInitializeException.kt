/*
 * Initialization failure carrying an error code and message, both placed in the exception text.
 */
package app.billing2

data class BillingInitializeException(val errorCode: Int, override val message: String) :
    IapInitException("errorCode = $errorCode, message = $message")

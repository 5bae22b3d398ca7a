/*
 * Base type for billing failures, passing an optional message to Exception.
 */
package billing.exception

open class BillingException(message: String? = null) : Exception(message)

/*
 * A billing failure with a message from the caller; toUserMessage ignores that message and shows
 * generic unknown-billing text.
 */
package billing.exception

class UnknownBillingException(message: String?) : BillingException(message)

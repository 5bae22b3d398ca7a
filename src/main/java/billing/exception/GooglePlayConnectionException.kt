/*
 * A billing failure without a message, which toUserMessage reports as a Google Play connection
 * problem.
 */
package billing.exception

class GooglePlayConnectionException() : BillingException()

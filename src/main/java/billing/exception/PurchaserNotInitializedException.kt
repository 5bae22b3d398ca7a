/*
 * A billing failure without a message, which toUserMessage reports as an uninitialized purchaser.
 */
package billing.exception

class PurchaserNotInitializedException() : BillingException()

/*
 * A billing failure without a message, which toUserMessage turns into the purchase-canceled text.
 */
package billing.exception

class PurchaseCanceledException() : BillingException()

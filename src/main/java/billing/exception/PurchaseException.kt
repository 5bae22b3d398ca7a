/*
 * Pairs a failure with its Product and passes the cause to Exception; it is not a
 * BillingException, so toUserMessage falls to its else branch.
 */
package billing.exception

import app.billing2.Product

class PurchaseException(
    val product: Product,
    val causeException: Throwable
) : Exception(causeException)

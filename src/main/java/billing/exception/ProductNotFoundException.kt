/*
 * A billing failure that carries the missing product's sku, while its message stays null.
 */
package billing.exception

class ProductNotFoundException(val sku: String) : BillingException()

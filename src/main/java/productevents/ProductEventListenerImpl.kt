package productevents

import analytics.ProductEventListener

/**
 * The product event listener the app hands to its purchasers; every event goes to [delegate].
 */
class ProductEventListenerImpl(
    private val delegate: ProductEventListener
) : ProductEventListener by delegate

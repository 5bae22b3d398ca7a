/*
 * Default IdProvider for ConsentController that returns a fixed string instead of a real id.
 */
package app.consent2

import gdpr.consent.IdProvider

class NullIdProvider : IdProvider {
    override fun getId(): String = "id_is_null"
}

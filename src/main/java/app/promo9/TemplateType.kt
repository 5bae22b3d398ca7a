/*
 * Lists the two template kinds a PromoTemplate can have.
 */
package app.promo9

enum class TemplateType {
    PROMO,
    NOTIFICATION,
}

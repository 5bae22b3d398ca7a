/*
 * Models three kinds of promo placement under one sealed type: custom and named placements carry
 * an identifier and a title that doubles as their placement name, while popups placements report
 * the fixed name "popups".
 */
package app.bratazo

/**
 * url is null for custom and named placements; only PopupsPlacement passes one in.
 */
sealed class PromoPlacement(val url: String?) {

    abstract val placementName: String?

    class CustomPlacement protected constructor() : PromoPlacement(null) {

        var identifier: Int = 0
        var title: String? = null

        override val placementName: String?
            get() = title
    }

    class NamedPlacement protected constructor() : PromoPlacement(null) {

        var identifier: String? = null
        var title: String? = null

        override val placementName: String?
            get() = title
    }

    class PopupsPlacement(url: String) : PromoPlacement(url) {

        val type = "popups"

        override val placementName: String?
            get() = type
    }
}

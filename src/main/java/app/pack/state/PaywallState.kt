/*
 * Enumerates the paywall's possible states: pack or category selections, two tutorial variants, a
 * pack alone, an error carrying ErrorInfo, a promo banner, an ads flag with a screen name, or an
 * empty state. Because the class is sealed, a when can cover every subtype.
 */
package app.pack.state

import app.model.PackModel
import error.ErrorInfo

sealed class PaywallState {
    class PackSelectionState(val pack: PackModel, val categoryName: String) : PaywallState()
    class PackCategoryIdState(val categoryId: Long, val categoryName: String) : PaywallState()
    class PackIdCategoryState(val packId: Long, val categoryName: String) : PaywallState()
    class TutorialState(
        val pack: PackModel,
        val categoryName: String,
        val withTutorial: Boolean,
        val withTutorialAnimation: Boolean
    ) : PaywallState()
    /**
     * The fields are the same as TutorialState's, so only the subtype separates the two.
     */
    class TutorialAnimatedState(
        val pack: PackModel,
        val categoryName: String,
        val withTutorial: Boolean,
        val withTutorialAnimation: Boolean
    ) : PaywallState()
    class PackOnlyState(val pack: PackModel, val categoryName: String) : PaywallState()

    class ErrorState(val error: ErrorInfo) : PaywallState()
    class PromoBannerState(
        val header: String,
        val desc: String,
        val btn: String,
        val url: String
    ) : PaywallState()
    class AdsScreenState(val showAds: Boolean, val screenName: String) : PaywallState()
    /**
     * This is a class rather than an object, so each construction makes a new instance that equals
     * only itself.
     */
    class EmptyPaywallState() : PaywallState()
}

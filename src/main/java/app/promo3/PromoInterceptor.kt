package app.promo3

import promo.PromoConfig
import promo2.PromoAction
import promo2.PromoEventTracker

/**
 * PromoInterceptor abstraction. It's responsible for intercepting promo actions and returning the result.
 */
abstract class PromoInterceptor {

    /**
     * Intercepts the promo action and returns the result.
     * @param promoAction the promo action to intercept.
     * @param promoConfig the promo config to use.
     * @return the result of the interception.
     * @see PromoAction
     * @see PromoConfig
     * @see InterceptResult
     */
    abstract fun intercept(promoAction: PromoAction, promoConfig: PromoConfig, flowController: FlowController): InterceptResult

    /**
     * Each method forwards to one listener callback, always passing the stored promoConfig.
     */
    class FlowController(val promoConfig: PromoConfig, val listener: PromoEventTracker) {

        /**
         * The impression callback is sent before onClosed.
         */
        fun notifyImpressionAndDismiss() {
            notifyImpression()
            dismiss()
        }

        fun notifyImpression() {
            listener.onImpression(promoConfig)
        }

        /**
         * The precache callback is sent before onClosed.
         */
        fun notifyPrecacheAndDismiss() {
            notifyPrecache()
            dismiss()
        }

        fun notifyPrecache() {
            listener.onClicked(promoConfig)
        }

        fun notifyPrecacheOnly() {
            notifyPrecache()
        }

        fun dismiss() {
            listener.onClosed(promoConfig)
        }

        /**
         * This is the single terminal path for timeout, load failure and show failure. It reports
         * onFailedToShow.
         */
        fun onFinished() {
            listener.onFailedToShow(promoConfig)
        }
    }

    /**
     * Result of the interception. It can be either [ACTION_CONSUMED] or [ACTION_IGNORED].
     * Use [isConsumed] to check if the action was consumed.
     */
    enum class InterceptResult {
        ACTION_CONSUMED, ACTION_IGNORED;

        /**
         * ACTION_IGNORED is the only result that is not consumed.
         */
        val isConsumed: Boolean
            get() = this == ACTION_CONSUMED
    }
}

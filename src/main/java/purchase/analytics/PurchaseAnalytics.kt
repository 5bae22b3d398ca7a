/*
 * Turns purchase lifecycle calls into analytics events on the wrapped Analytics tracker. Each
 * purchase method picks a subscription or in-app event name from product.isSubscription and builds
 * parameters through PurchaseEvent at one of three detail levels. Those calls then go through
 * logPurchaseEvent, which adds a promo token and a separate revenue event for completions.
 * Purchase event names are reserved: the public logEvent overloads reject them, so only this
 * class's direct tracker calls send them. Construction sends a one-time device event, guarded by a
 * shared-preferences flag.
 */
package purchase.analytics

import android.content.Context
import android.os.Build
import app.promo.PromoRepository
import java.util.Locale
import analytics.Analytics
import promo.PromoRepositoryImpl

class PurchaseAnalytics(
    context: Context,
    private val analyticsTracker: Analytics
) : PurchaseLogger {

    /**
     * Names that checkEventNotReserved rejects. It is declared before the init block, which logs
     * through logEvent and so reads this array during construction; Kotlin initialises properties
     * and init blocks in declaration order.
     */
    private val eventNames = arrayOf(
        EVENT_SUBSCRIPTION_PURCHASE_SCREEN_SHOWED,
        EVENT_SUBSCRIPTION_PURCHASE_STARTED,
        EVENT_SUBSCRIPTION_PURCHASE_ACKNOWLEDGE_STARTED,
        EVENT_SUBSCRIPTION_PURCHASE_COMPLETED,
        EVENT_SUBSCRIPTION_PURCHASE_CANCELLED,
        EVENT_SUBSCRIPTION_PURCHASE_FAILED,
        EVENT_IN_APP_PURCHASE_ACKNOWLEDGE_STARTED,
        EVENT_IN_APP_PURCHASE_COMPLETED,
        EVENT_IN_APP_PURCHASE_CANCELLED,
        EVENT_IN_APP_PURCHASE_FAILED,
        EVENT_SUBSCRIPTION_TRIAL_STARTED,
        EVENT_SUBSCRIPTION_ACTIVATED,
        EVENT_IN_APP_PURCHASE_COMPLETED_SIMPLE
    )

    /**
     * Supplies the promo id for web_ua_token and the per-sku price for the monetization event.
     */
    private val deviceInfo: PromoRepository = PromoRepositoryImpl(context)
    init {
        // Runs after eventNames and deviceInfo are assigned, so the check inside logEvent sees a
        // filled array.
        sendBiEventIfNeeded(context)
    }

    /**
     * Throws IllegalStateException through check when event is a reserved purchase name; otherwise
     * forwards event and params to the tracker unchanged.
     */
    override fun logEvent(event: String, params: Map<String, String>) {
        checkEventNotReserved(event)

        analyticsTracker.logEvent(event, params)
    }

    /**
     * Same reserved-name check as the other overloads, then forwards without parameters.
     */
    override fun logEvent(event: String) {
        checkEventNotReserved(event)

        analyticsTracker.logEvent(event)
    }

    /**
     * Calls the tracker directly because EVENT_SUBSCRIPTION_ACTIVATED is reserved and would fail
     * the check inside logEvent.
     */
    override fun onSubscriptionActivated() {
        analyticsTracker.logEvent(EVENT_SUBSCRIPTION_ACTIVATED)
    }

    /**
     * Sends price, currency, screen name, sku, the trial or quantity field and the extras, but no
     * order id or purchase token.
     */
    override fun logPurchaseStarted(product: PurchaseProduct, source: String, extraParams: Map<String, String>?) {
        logPurchaseEventWithoutInfo(
            subsEventName = EVENT_SUBSCRIPTION_PURCHASE_STARTED,
            inAppEventName = EVENT_IN_APP_PURCHASE_STARTED,
            product = product,
            source = source,
            extraParams = extraParams
        )
    }

    /**
     * Mutates and returns the same map. Only the two completed events get web_ua_token, and only
     * when getPromoId() returns a non-empty string. Every other event passes through unchanged.
     */
    private fun addWebUaToken(params: MutableMap<String, String>, eventName: String) : MutableMap<String, String> =
        params.apply{
            if(eventName == EVENT_SUBSCRIPTION_PURCHASE_COMPLETED || eventName == EVENT_IN_APP_PURCHASE_COMPLETED) {
                val promoId: String? = deviceInfo.getPromoId()
                if (!promoId.isNullOrEmpty()) {
                    put(EVENT_PARAM_WEB_UA_TOKEN, promoId)
                }
            }
        }

    /**
     * Uses the same parameter level as logPurchaseStarted: no order or token fields.
     */
    override fun logPurchaseCancelled(product: PurchaseProduct, source: String, extraParams: Map<String, String>?) {
        logPurchaseEventWithoutInfo(
            subsEventName = EVENT_SUBSCRIPTION_PURCHASE_CANCELLED,
            inAppEventName = EVENT_IN_APP_PURCHASE_CANCELLED,
            product = product,
            source = source,
            extraParams = extraParams
        )
    }

    /**
     * Reserved-name check, then forwards params and the timed flag.
     */
    override fun logEvent(event: String, params: Map<String, String>, timed: Boolean) {
        checkEventNotReserved(event)
        analyticsTracker.logEvent(event, params, timed)
    }

    /**
     * FAKE purchases are routed to logFakePurchase and skip every event below. Otherwise, for
     * example, a trial subscription logs subs_purchase_completed with full payment fields, then
     * subs_monetization_value when a price is known, then start_trial. An in-app product logs
     * inapp_purchase_completed with base fields, the value event, then in_app_purchase.
     */
    override fun logPurchaseCompleted(product: PurchaseProduct, source: String, extraParams: Map<String, String>?) {
        if(product.legalityState == PurchaseLegality.FAKE) {
            logFakePurchase(product, source, extraParams)
        } else {
            logPurchaseEvent(
                subsEventName = EVENT_SUBSCRIPTION_PURCHASE_COMPLETED,
                inAppEventName = EVENT_IN_APP_PURCHASE_COMPLETED,
                product = product,
                source = source,
                extraParams = extraParams,
                includedEventParams = if (product.isSubscription) {
                    PurchaseEvent::paramsWithFullPaymentInfo
                } else {
                    PurchaseEvent::paramsWithBasePaymentInfo
                })

            // These follow-up events go straight to the tracker because their names are reserved.
            // A subscription that is not a trial sends none of them.
            if (product.isSubscription) {
                if (product.isTrial)
                    analyticsTracker.logEvent(EVENT_SUBSCRIPTION_TRIAL_STARTED)
            } else {
                analyticsTracker.logEvent(EVENT_IN_APP_PURCHASE_COMPLETED_SIMPLE)
            }
        }
    }

    /**
     * Base level adds order_id and purchase_token to the no-payment fields, but no revenue fields.
     */
    override fun logPurchaseAcknowledgeStarted(product: PurchaseProduct, source: String, extraParams: Map<String, String>?) {
        logPurchaseEventWithBaseInfo(
            subsEventName = EVENT_SUBSCRIPTION_PURCHASE_ACKNOWLEDGE_STARTED,
            inAppEventName = EVENT_IN_APP_PURCHASE_ACKNOWLEDGE_STARTED,
            product = product,
            source = source,
            extraParams = extraParams
        )
    }

    /**
     * Reserved-name check, then forwards with the timed flag and no parameters.
     */
    override fun logEvent(event: String, timed: Boolean) {
        checkEventNotReserved(event)
        analyticsTracker.logEvent(event, timed)
    }

    /**
     * failReason is merged last, so it replaces any fail_reason key in extraParams. For example,
     * extras {fail_reason=x} with failReason "timeout" send fail_reason=timeout. A null
     * extraParams becomes an empty map first.
     */
    override fun logPurchaseFailed(product: PurchaseProduct, source: String, failReason: String, extraParams: Map<String, String>?) {
        logPurchaseEventWithBaseInfo(
            subsEventName = EVENT_SUBSCRIPTION_PURCHASE_FAILED,
            inAppEventName = EVENT_IN_APP_PURCHASE_FAILED,
            product = product,
            source = source,
            extraParams = (extraParams ?: emptyMap()) + mapOf(EVENT_PARAM_FAIL_REASON to failReason)
        )
    }

    override fun logFakePurchase(product: PurchaseProduct, source: String, extraParams: Map<String, String>?) {
    }

    /**
     * Builds screen_name from source and product_id_1..n from skusList in order, starting at 1.
     * For example, [a, b] gives product_id_1=a and product_id_2=b. extraParams are added last and
     * override equal keys. Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
     * The event is logged directly because its name is reserved.
     */
    override fun logPurchaseScreenShow(skusList: List<String>, source: String, extraParams: Map<String, String>?) {
        val map = mutableMapOf(EVENT_PARAM_SCREEN_NAME to source)
                .apply {
                    skusList.forEachIndexed { index, sku ->
                        put(String.format(Locale.ENGLISH, "product_id_%d", (index + 1)), sku)
                    }
                }
                .putAllIfNotNull(extraParams)

        analyticsTracker.logEvent(EVENT_SUBSCRIPTION_PURCHASE_SCREEN_SHOWED, map)
    }

    override fun setEnabled(enabled: Boolean) {
        // Pass-through to the tracker with no state kept here.
        analyticsTracker.setEnabled(enabled)
    }

    override fun setConsentGranted(consentGranted: Boolean) {
        // Pass-through to the tracker with no state kept here.
        analyticsTracker.setConsentGranted(consentGranted)
    }

    /**
     * Only completed events trigger it, and only when getPrice(sku) is non-null. The price is
     * turned into text by toFloat() then toString(), so a price of 5 is sent as "5.0". The revenue
     * comes from the repository, not from product.price.
     */
    private fun logMonetizationValue(eventName: String, sku: String) {
        if(eventName == EVENT_SUBSCRIPTION_PURCHASE_COMPLETED || eventName == EVENT_IN_APP_PURCHASE_COMPLETED) {
            deviceInfo.getPrice(sku)?.let {
                analyticsTracker.logEvent(EVENT_SUBSCRIPTION_MONETIZATION_VALUE,
                    mapOf(
                        EVENT_PARAM_REVENUE to it.toFloat().toString(),
                        EVENT_PARAM_CURRENCY to "USD"
                    )
                )
            }
        }
    }

    /**
     * Shared path for every purchase event. It selects the name, takes the chosen parameter level,
     * adds the promo token, sends the event, then sends the monetization event.
     */
    private fun logPurchaseEvent(
        subsEventName: String,
        inAppEventName: String,
        product: PurchaseProduct,
        source: String,
        extraParams: Map<String, String>?,
        includedEventParams: PurchaseEvent.() -> Map<String, String>
    ) {
        // A fresh PurchaseEvent per call, so its lazily built maps are computed at most once per
        // event.
        val event = PurchaseEvent(product, source, extraParams)
        val eventName = if (product.isSubscription) subsEventName else inAppEventName
        // Copies the selected map so addWebUaToken can add a key without changing the map cached
        // inside PurchaseEvent.
        val includedEventParams = includedEventParams(event).toMutableMap()
        val paramsExtra = addWebUaToken(includedEventParams, eventName)
        analyticsTracker.logEvent(eventName, paramsExtra)
        // Runs after the main event, so the revenue event always follows its completed event.
        logMonetizationValue(eventName, product.sku)
    }

    /**
     * Selects base-level parameters: no-payment fields plus order_id and purchase_token.
     */
    private fun logPurchaseEventWithBaseInfo(
        subsEventName: String,
        inAppEventName: String,
        product: PurchaseProduct,
        source: String,
        extraParams: Map<String, String>?
    ) {
        logPurchaseEvent(
            subsEventName = subsEventName,
            inAppEventName = inAppEventName,
            product = product,
            source = source,
            extraParams = extraParams,
            includedEventParams = PurchaseEvent::paramsWithBasePaymentInfo)
    }

    /**
     * Selects the smallest parameter level, with no order id or token.
     */
    private fun logPurchaseEventWithoutInfo(
        subsEventName: String,
        inAppEventName: String,
        product: PurchaseProduct,
        source: String,
        extraParams: Map<String, String>?
    ) {
        logPurchaseEvent(
            subsEventName = subsEventName,
            inAppEventName = inAppEventName,
            product = product,
            source = source,
            extraParams = extraParams,
            includedEventParams = PurchaseEvent::paramsWithoutPaymentInfo)
    }

    private fun sendBiEventIfNeeded(context: Context) {
        with(context.getSharedPreferences("com.dradario.analytics", Context.MODE_PRIVATE)) {
            if (!getBoolean(PREF_IS_BI_EVENT_SENT, false)) {
                // The flag is written before logging, so the event is sent at most once for these
                // preferences, even if logging throws.
                edit().putBoolean(PREF_IS_BI_EVENT_SENT, true).apply()

                // EVENT_BI is not in eventNames, so it passes the reserved-name check inside
                // logEvent.
                logEvent(EVENT_BI, mapOf(
                    EVENT_PARAM_SCREEN to ScreenInfo.screenName(context),
                    EVENT_PARAM_DEVICE to Build.DEVICE,
                    EVENT_PARAM_MODEL to Build.MODEL))
            }
        }
    }

    private fun checkEventNotReserved(event: String) {
        // check throws IllegalStateException carrying this message when event is reserved.
        check(event !in eventNames) { "You are logging $event event manually. Use IPurchaseAnalyst.logPurchaseCompleted() instead" }
    }

    /**
     * Event names shared with eventNames and other code in the module; parameter keys and the
     * preference key stay private.
     */
    companion object {
        internal const val EVENT_SUBSCRIPTION_PURCHASE_SCREEN_SHOWED = "subs_purchase_show"
        internal const val EVENT_SUBSCRIPTION_PURCHASE_STARTED = "subs_purchase_started"
        internal const val EVENT_SUBSCRIPTION_PURCHASE_ACKNOWLEDGE_STARTED = "subs_purchase_acknowledge_started"
        internal const val EVENT_SUBSCRIPTION_PURCHASE_COMPLETED = "subs_purchase_completed"
        internal const val EVENT_SUBSCRIPTION_PURCHASE_CANCELLED = "subs_purchase_cancelled"
        internal const val EVENT_SUBSCRIPTION_PURCHASE_FAILED = "subs_purchase_failed"
        internal const val EVENT_IN_APP_PURCHASE_STARTED = "inapp_purchase_started"
        internal const val EVENT_IN_APP_PURCHASE_ACKNOWLEDGE_STARTED = "inapp_purchase_acknowledge_started"
        internal const val EVENT_IN_APP_PURCHASE_COMPLETED = "inapp_purchase_completed"
        internal const val EVENT_IN_APP_PURCHASE_CANCELLED = "inapp_purchase_cancelled"
        internal const val EVENT_IN_APP_PURCHASE_FAILED = "inapp_purchase_failed"
        internal const val EVENT_SUBSCRIPTION_MONETIZATION_VALUE = "subs_monetization_value"
        internal const val EVENT_SUBSCRIPTION_TRIAL_STARTED  = "start_trial"
        internal const val EVENT_SUBSCRIPTION_ACTIVATED = "subs_activated"
        internal const val EVENT_IN_APP_PURCHASE_COMPLETED_SIMPLE = "in_app_purchase"
        internal const val EVENT_BI = "dradario_bi_event"

        private const val EVENT_PARAM_REVENUE = "af_revenue"
        private const val EVENT_PARAM_CURRENCY = "af_currency"
        private const val EVENT_PARAM_WEB_UA_TOKEN = "web_ua_token"
        private const val EVENT_PARAM_SCREEN_NAME = "screen_name"
        private const val EVENT_PARAM_FAIL_REASON = "fail_reason"
        private const val EVENT_PARAM_SCREEN = "screen"
        private const val EVENT_PARAM_DEVICE = "device"
        private const val EVENT_PARAM_MODEL = "model"

        private const val PREF_IS_BI_EVENT_SENT = "bi_event_sent"
    }

}

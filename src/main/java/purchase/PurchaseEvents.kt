package purchase

/**
 * Events of the purchase flow (started, acknowledged, completed, cancelled, failed) of
 * subscriptions and in-app products, under the names PurchaseAnalytics logs them with.
 */
fun isPurchaseEvent(eventName: String): Boolean = eventName in setOf(
    "subs_purchase_started",
    "subs_purchase_acknowledge_started",
    "subs_purchase_completed",
    "subs_purchase_cancelled",
    "subs_purchase_failed",
    "inapp_purchase_started",
    "inapp_purchase_acknowledge_started",
    "inapp_purchase_completed",
    "inapp_purchase_cancelled",
    "inapp_purchase_failed"
)

/**
 * Events PurchaseAnalytics sends once a purchase has gone through: completed purchases, trial
 * start, activation and the monetization value.
 */
fun isPurchaseCompletedEvent(eventName: String): Boolean = eventName in setOf(
    "subs_purchase_completed",
    "inapp_purchase_completed",
    "in_app_purchase",
    "start_trial",
    "subs_activated",
    "subs_monetization_value"
)

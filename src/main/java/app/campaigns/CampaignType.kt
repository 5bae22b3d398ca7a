/*
 * The nine kinds a campaign can have, held in CampaignData.type.
 */
package app.campaigns

enum class CampaignType {
    INTERSTITIAL,
    EXTERNAL,
    CROSS_PROMO,
    SUBSCRIPTION,
    RATE_REQUEST_CUSTOM,
    RATE_REQUEST_NATIVE,
    CUSTOM,
    NOTIFICATION,
    PUSH_REQUEST_NATIVE,
}

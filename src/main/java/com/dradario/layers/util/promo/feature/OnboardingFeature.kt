/*
 * Holds the onboarding screen's texts, an enabled flag and a subscription id under the key
 * "onboarding", each paired with a snake_case alias through FieldAlias. Every var starts from a
 * companion default and keeps it until something assigns it. Only the short-onboarding button text
 * also carries IncludedField.
 */
package com.dradario.layers.util.promo.feature

import features.Feature
import promo.annotations.FieldAlias
import promo.annotations.IncludedField

class OnboardingFeature : Feature {

    override val key: String = KEY

    @FieldAlias("enabled")
    var isEnabled: Boolean = true
    @FieldAlias("title")
    var title: String = DEFAULT_TITLE
    @FieldAlias("benefits_bold")
    var benefitsBold: String = DEFAULT_BENEFITS_BOLD
    @FieldAlias("benefits_regular")
    var benefitsRegular: String = DEFAULT_BENEFITS_REGULAR
    @FieldAlias("switch")
    var switch: String = DEFAULT_SWITCH
    @FieldAlias("button")
    var button: String = DEFAULT_BUTTON
    @FieldAlias("short_ob_button_text")
    @IncludedField
    var shortOnBoardingButtonText: String = DEFAULT_SHORT_OB_BUTTON
    @FieldAlias("price_details")
    var priceDetails: String = DEFAULT_PRICE_DETAILS
    @FieldAlias("privacy_policy")
    var privacyPolicy: String = DEFAULT_PRIVACY_POLICY
    @FieldAlias("subscription_id")
    var subscriptionId: String = DEFAULT_SUBSCRIPTION_ID

    companion object {
        const val KEY = "onboarding"

        private const val DEFAULT_SUBSCRIPTION_ID = "1year3dtrial49.99"
        private const val DEFAULT_TITLE = "10+ Music Apps"
        private const val DEFAULT_BENEFITS_BOLD = "Full Access to all Example Studio apps."
        private const val DEFAULT_BENEFITS_REGULAR = "Get hundreds of soundpacks\nUnlock all pro features"
        private const val DEFAULT_SWITCH = "Free trial enabled"
        private const val DEFAULT_BUTTON = "Continue"
        private const val DEFAULT_SHORT_OB_BUTTON = "Next"
        /**
         * Holds one %s slot, so the text must be formatted with a price string before it is shown.
         */
        private const val DEFAULT_PRICE_DETAILS = "3 Days Free Trial\nThen %s per year"
        /**
         * Holds one %s slot inside the href, which must be filled with a link address before the
         * text is displayed.
         */
        private const val DEFAULT_PRIVACY_POLICY = "Cancel your subscription anytime. Please see your <a href=\"%s\">Privacy Policy</a> for more information."
    }
}

/*
 * Fills consent dialog TextViews with a CCPA or GDPR title and description. Each description
 * formats a string resource with link phrases, then makes those phrases clickable. Taps open the
 * terms, the privacy policy or, for CCPA, the settings popup through ConsentController.
 */
package app.consent3

import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.TextView
import app.consent2.ConsentController
import gdpr.DialogConfig
import gdpr.R
import gdpr.addClickableSpan

internal fun TextView.updateCcpaTitle(dialogContext: Context) {
    text = dialogContext.getString(R.string.ccpa_title)
}

internal fun TextView.updateCcpaDescription(dialogContext: Context, consentArguments: DialogConfig) {
    // These same strings are inserted into the description and then passed to addClickableSpan, so
    // each link phrase comes from one lookup.
    val terms = context.getString(R.string.gdpr_terms)
    val policy = context.getString(R.string.gdpr_privacy_policy)
    val settings = context.getString(R.string.the_options_of_settings)
    val description =
        dialogContext.getString(R.string.ccpa_description,
                                terms,
                                policy,
                                settings)
    val legalInfo = consentArguments.appLegalInfo
    // LinkMovementMethod makes the TextView route taps to the clickable spans in its text.
    movementMethod = LinkMovementMethod.getInstance()
    val link = SpannableString(description)
        .addClickableSpan(dialogContext, terms) {
            ConsentController.showTermsOfUse(legalInfo)
        }
        .addClickableSpan(dialogContext, policy) {
            ConsentController.showPrivacyPolicy(legalInfo)
        }
        .addClickableSpan(dialogContext, settings) {
            ConsentController.showPopup()
        }
    text = link
}

internal fun TextView.updateGdprTitle(dialogContext: Context, consentArguments: DialogConfig) {
    // The app name from the dialog config is inserted into the title resource.
    text = dialogContext.getString(R.string.gdpr_title, consentArguments.appName)
}

internal fun TextView.updateGdprDescription(dialogContext: Context, consentArguments: DialogConfig) {
    val terms = context.getString(R.string.gdpr_terms)
    val policy = context.getString(R.string.gdpr_privacy_policy)
    // The age is shown as plain text and gets no span.
    val ageBarrier = consentArguments.age.toString()
    val legalInfo = consentArguments.appLegalInfo
    val description = context.getString(R.string.gdpr_description, terms, policy, ageBarrier)
    movementMethod = LinkMovementMethod.getInstance()
    val link = SpannableString(description)
        .addClickableSpan(dialogContext, terms) {
            ConsentController.showTermsOfUse(legalInfo)
        }
        .addClickableSpan(dialogContext, policy) {
            ConsentController.showPrivacyPolicy(legalInfo)
        }
    text = link
}

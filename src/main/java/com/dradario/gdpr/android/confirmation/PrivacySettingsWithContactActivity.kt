/*
 * Variant of the privacy settings screen that also shows the contact-support line. Part of that
 * line becomes a clickable span that calls ConsentController.notifyConsentListeners, and the save
 * button is bound again as not cancelable. Toggles and state saving come unchanged from the
 * parent.
 */
package com.dradario.gdpr.android.confirmation

import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View.VISIBLE
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.consent2.ConsentController
import app.consent2.ScreenOrientation
import gdpr.GdprStringIds
import gdpr.GdprViewIds
import gdpr.addClickableSpan

internal class PrivacySettingsWithContactActivity : PrivacySettingsActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The parent's onCreate has to run first. It inflates the layout, hides the contact view
        // and installs a cancelable save listener, and the lines below then override that setup.
        super.onCreate(savedInstanceState)

        val text = getString(GdprStringIds.analytics_settings_contact_support)
        val contactText = getString(GdprStringIds.analytics_settings_contact_support_clickable)

        val contactsView =
            findViewById<TextView>(GdprViewIds.tv_analytics_settings_contact).apply {
                visibility = VISIBLE
                // Without LinkMovementMethod, taps on the clickable span would not reach its click
                // action.
                movementMethod = LinkMovementMethod.getInstance()
            }

        contactsView.text = SpannableString(text).addClickableSpan(
            context = this,
            clickableText = contactText,
            clickAction = { ConsentController.notifyConsentListeners() }
        )

        // Replaces the parent's click listener, so the consent dialog is requested with fromPopup
        // false.
        setupSaveButton(false)
    }

    companion object {
        fun start(activity: FragmentActivity, themeResId: Int, screenOrientation: ScreenOrientation) {
            activity.startActivity(
                createIntent(
                    activity,
                    themeResId,
                    screenOrientation,
                    PrivacySettingsWithContactActivity::class.java
                )
            )
        }
    }

}

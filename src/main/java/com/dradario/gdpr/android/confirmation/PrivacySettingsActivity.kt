/*
 * Lets the user switch advertising and analytics data collection on or off and submit the choice.
 * consentValues holds the current value for each type. restoreToggleStates fills it from a saved
 * bundle, createToggle falls back to the stored GdprSettings values and records what each shown
 * toggle reports, and onSaveInstanceState writes it back out. The save button reads the toggle
 * views and sends their values, with the stored consent type, to
 * ConsentController.showConsentDialog. The class is open so a subclass can add content and install
 * the save listener again with a different cancel flag.
 */
package com.dradario.gdpr.android.confirmation

import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.os.Bundle
import android.view.View.GONE
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.appbar.MaterialToolbar
import app.consent2.ConsentController
import app.consent2.ScreenOrientation
import consent.GdprSettings
import consent.settings.SettingsItemView
import consent.settings.SettingsItemView.ItemType
import gdpr.consent.PrivacyItem
import gdpr.GdprLayoutIds
import gdpr.GdprViewIds

internal open class PrivacySettingsActivity : BaseConfirmationActivity() {

    override val layoutResId = GdprLayoutIds.al_gdpr_activity_privacy_settings

    /**
     * Built on first access, which comes no earlier than restoreToggleStates in onCreate, when the
     * activity is already usable as a context.
     */
    private val state: GdprSettings by lazy {
        GdprSettings(this)
    }
    /**
     * A missing key means the stored setting applies. Entries exist only for types restored from a
     * bundle or types whose toggle was created.
     */
    private val consentValues: MutableMap<ItemType, Boolean> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Has to run before addConsentToggles so that createToggle prefers the restored values
        // over the stored settings.
        restoreToggleStates(savedInstanceState)

        val contactsView = findViewById<TextView>(GdprViewIds.tv_analytics_settings_contact)
        contactsView.visibility = GONE

        findViewById<MaterialToolbar>(GdprViewIds.tb_analytics_settings)
            .setNavigationOnClickListener { onBackPressed() }

        // The listener is cancelable here. PrivacySettingsWithContactActivity replaces it with a
        // non-cancelable one.
        setupSaveButton(true)
        addConsentToggles()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveToggleState(outState, ItemType.ADVERTISING)
        saveToggleState(outState, ItemType.ANALYTICS)
    }

    protected fun addConsentToggles() {
        val linearParams = LinearLayout.LayoutParams(WRAP_CONTENT, 0)

        // The dimension set to 0 is shared out by weight 1, so the toggles split the container
        // equally. In portrait each toggle is full width and gets an equal share of the height. In
        // landscape each is full height and gets an equal share of the width.
        val inPortraitMode = resources.configuration.orientation == ORIENTATION_PORTRAIT
        if (inPortraitMode) {
            linearParams.width = MATCH_PARENT
            linearParams.height = 0
        } else {
            linearParams.width = 0
            linearParams.height = MATCH_PARENT
        }
        linearParams.weight = 1f

        val consentContainer = findViewById<LinearLayout>(GdprViewIds.ll_analytics_setting_container)

        // A type with no links gets no view, so zero, one or two toggles may be added.
        createToggle(ItemType.ADVERTISING)?.also {
            consentContainer.addView(it, linearParams)
        }
        createToggle(ItemType.ANALYTICS)?.also {
            consentContainer.addView(it, linearParams)
        }
    }

    /**
     * Returns null when the type's link list is empty. Otherwise the starting value is the
     * restored one or, if there is none, the stored setting. That value is written into
     * consentValues and later overwritten by onChecked. Example: a bundle saved with ANALYTICS
     * false while the stored setting is true gives an unchecked toggle.
     */
    private fun createToggle(type: ItemType): SettingsItemView? {
        val items: List<PrivacyItem>
        val checked: Boolean

        when (type) {
            ItemType.ADVERTISING -> {
                items = ConsentController.privacyParams.advtLinks
                checked = consentValues[type]
                        ?: state.isAdvertisingCollectDataEnabled()
            }
            ItemType.ANALYTICS -> {
                items = ConsentController.privacyParams.analyticsLinks
                checked = consentValues[type]
                        ?: state.isAnalyticsCollectDataEnabled()
            }
        }

        // Add view only for not empty list of items, related to type
        if ((type == ItemType.ADVERTISING && items.isNotEmpty())
                || (type == ItemType.ANALYTICS && items.isNotEmpty())
        ) {
            return SettingsItemView(this).also { view ->
                consentValues[type] = checked
                view.onChecked = { consentValues[type] = it }
                view.bind(type, items, checked)
            }
        }

        return null
    }

    protected fun setupSaveButton(isCancelable: Boolean) {
        val container = findViewById<LinearLayout>(GdprViewIds.ll_analytics_setting_container)

        findViewById<TextView>(GdprViewIds.btn_analytics_settings_save).setOnClickListener {
            // Each toggle is looked up by its id. If it was not added or is not found, the stored
            // setting is sent instead of a UI value.
            val advertising = container
                ?.findViewById<SettingsItemView>(GdprViewIds.al_gdpr_si_advertising)
                ?.checked
                ?: state.isAdvertisingCollectDataEnabled()

            val analytics = container
                ?.findViewById<SettingsItemView>(GdprViewIds.al_gdpr_si_analytics)
                ?.checked
                ?: state.isAnalyticsCollectDataEnabled()
            // isCancelable is passed through as fromPopup.
            ConsentController.showConsentDialog(
                dialogType = state.getConsentType(),
                fromPopup = isCancelable,
                isAdvertisingCollectDataEnabled = advertising,
                isAnalyticsCollectDataEnabled = analytics
            )
        }
    }

    /**
     * A key is written only when the type has a value, so a type that was neither restored nor
     * shown is left out of the bundle.
     */
    private fun saveToggleState(outState: Bundle, type: ItemType) {
        consentValues[type]?.let { outState.putBoolean(type.name, it) }
    }

    private fun restoreToggleStates(savedInstanceState: Bundle?) {
        // Runs only when the activity is recreated. Each type is read from the bundle, with the
        // stored setting as the default when its key was not saved, so after recreation both types
        // have an entry.
        savedInstanceState?.let {
            val type = ItemType.ADVERTISING
            val checked = it.getBoolean(type.name, state.isAdvertisingCollectDataEnabled())
            consentValues[type] = checked
        }
        savedInstanceState?.let {
            val type = ItemType.ANALYTICS
            val checked = it.getBoolean(type.name, state.isAnalyticsCollectDataEnabled())
            consentValues[type] = checked
        }
    }

    companion object {
        fun start(activity: FragmentActivity, themeResId: Int, screenOrientation: ScreenOrientation) {
            activity.startActivity(
                createIntent(
                    activity,
                    themeResId,
                    screenOrientation,
                    PrivacySettingsActivity::class.java
                )
            )
        }
    }

}

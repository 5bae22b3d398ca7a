/*
 * Drives the settings screen by building a list whose item taps become SelectOptionWish events on
 * the shared relay, binding the settings state machine to the fragment's view lifecycle, and
 * turning one-off effects into dialogs, a debugger screen or an external page. States reach the
 * list through render, then SettingsListBinder, then the adapter. A consent listener is registered
 * at construction and removed in start, which also clears the list binder. Navigation back goes
 * through the router taken from the component.
 */
package app.settings.ui

import adapters.DelegateAdapter
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.academy.decoration.SpacingDecoration
import app.consent2.ConsentListener
import app.resources3.R
import app.settings.model.SettingsModel
import app.settings.presenter.SettingsBinder
import app.state2.PendingEffect
import app.state2.SettingsState
import app.state2.Wish
import app.ui.util.dpToPx
import com.applovin.sdk.AppLovinSdk
import com.dradario.layers.feature.settings.ui.SettingsFragment
import com.jakewharton.rxrelay2.Relay as EventRelay
import navigation2.ExtendedScreenCommands
import dev.chrisbanes.insetter.InsetterDsl as InsetsConfig
import dev.chrisbanes.insetter.applyInsetter
import settings.view.SpacingDecoration as ListPaddingDecoration
import settings.view.SettingsAdapter
import lorlanex.TrialComponent
import usersurvey.UserSurveyComponent

internal class SettingsPresenter(
    root: View,
    private val wishEvents: EventRelay<Wish>,
    private val fragment: SettingsFragment,
    component: TrialComponent,
    userSurveyComponent: UserSurveyComponent
) {

    private val router: ExtendedScreenCommands = component.network

    private val notifier = component.preferencesStorage

    private val surveyDialogs = component.purchaseFlow

    private val userSurvey = userSurveyComponent.tracker

    /**
     * Only a consent update produces output. It sends the same wish that tapping a CONTACT_US item
     * would, and the other callbacks do nothing.
     */
    private val settingsListener = object : ConsentListener {
        override fun onAdvertisingChanged(enabled: Boolean) {
        }

        override fun onAnalyticsChanged(enabled: Boolean) {
        }

        override fun onConsentUpdated() {
            wishEvents.accept(Wish.SelectOptionWish(SettingsModel.SettingsType.CONTACT_US))
        }

        override fun onCompletedChanged(completed: Boolean) {
        }
    }

    private val listBinder: SettingsListBinder

    /**
     * The same DelegateAdapter instance goes to the list binder and to the RecyclerView, so items
     * pushed by render appear in the visible list.
     */
    init {
        val delegateAdapter = DelegateAdapter(SettingsAdapter { model ->
            emitItemClick(model)
        })

        listBinder = SettingsListBinder(delegateAdapter)

        notifier.addConsentListener(settingsListener)

        setupViews(root, component, delegateAdapter)
        bindLifecycle(fragment, component)
    }

    /**
     * Reads fragment.viewLifecycleOwner, which throws if the fragment has no view yet, so the
     * presenter must be built after the view exists. The binding then follows the view's
     * lifecycle, not the fragment's.
     */
    private fun bindLifecycle(fragment: SettingsFragment, component: TrialComponent) {
        val effectHandler = component.paywallSettings
        val settingsFeature = component.stateMachine

        val settingsBinder = SettingsBinder(fragment.viewLifecycleOwner, settingsFeature, effectHandler)
        settingsBinder.bind(fragment)
    }

    /**
     * Each effect type is handled on its own: ReloadEffect opens the survey dialog, ClearEffect
     * opens the ad SDK's mediation debugger, and OpenPageEffect opens the URL. Any other effect is
     * ignored.
     */
    fun handleNews(news: PendingEffect) {
        if (news is PendingEffect.ReloadEffect) {
            showUserSurvey()
        } else if (news is PendingEffect.ClearEffect) {
            val sdk = AppLovinSdk.getInstance(fragment.requireContext());
            sdk.showMediationDebugger();
        } else if (news is PendingEffect.OpenPageEffect) {
            // If no app can handle ACTION_VIEW for the URL, startActivity throws and the
            // feedback-link tracking below never runs.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(news.url)
            fragment.requireContext().startActivity(intent)
            userSurvey.trackFeedbackLinkTapped()
        }
    }

    private fun setupViews(view: View, component: TrialComponent, adapter: DelegateAdapter) {
        val rvSettings = view.findViewById<RecyclerView>(R.id.rv_settings)
        val tvVersionName = view.findViewById<TextView>(R.id.tv_version_name)
        val ivLogoPlaceholder = view.findViewById<ImageView>(R.id.view_logo_background)

        with(view.context) {
            // Converts using the view context's density. For example, at density 2.0 the 4 dp
            // divider margin becomes 8 px and the 24 dp padding becomes 48 px.
            val dividersMargin = dpToPx(4f).toInt()
            val afterListPadding = dpToPx(24f).toInt()

            // Pads the logo background by the display cutout insets so it stays clear of a notch.
            ivLogoPlaceholder.applyInsetter(Companion::configureInsets)

            val versionName = component.reporter.appVersion()
            tvVersionName.text = getString(R.string.settings_version_name, versionName)

            rvSettings.adapter = adapter
            rvSettings.addItemDecoration(
                SpacingDecoration(
                    SpacingDecoration.SpacingMode.BottomSpacing(dividersMargin)
                )
            )
            rvSettings.addItemDecoration(ListPaddingDecoration(1, afterListPadding))
        }
    }

    /**
     * Undoes the setup done in init by clearing the list watcher and unregistering the consent
     * listener.
     */
    fun start() {
        listBinder.release()
        notifier.removeConsentListener(settingsListener)
    }

    fun goBack() {
        router.goBack()
    }

    private fun emitItemClick(model: SettingsModel) {
        wishEvents.accept(Wish.SelectOptionWish(model.type))
    }

    fun render(state: SettingsState) {
        listBinder.submitState(state)
    }

    /**
     * requireActivity throws if the fragment is detached. The dialog is tied to the activity's
     * lifecycle and fragment manager.
     */
    fun showUserSurvey() {
        val activity = fragment.requireActivity()
        surveyDialogs.show(activity.lifecycle, activity.supportFragmentManager)
    }

    private companion object {
        /**
         * Requests only display cutout insets and applies them as padding.
         */
        private fun configureInsets(config: InsetsConfig) {
            config.type(
                displayCutout = true,
                f = { padding() }
            )
        }
    }

}

package com.dradario.gdpr.android.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import app.consent2.ConsentController
import app.consent3.ConsentDialogText
import gdpr.GdprStringIds
import gdpr.GdprViewIds
import gdpr.consent.DialogType
import gdpr.hideUi as hideSystemUi
import java.util.HashMap

/**
 * Subclasses provide layoutRes and need a public no-argument constructor, because
 * ConsentDialog.show creates them by reflection.
 */
abstract class CustomConsentDialog : ConsentDialog() {

    /**
     * Hides the system UI of a fullscreen dialog's window and keeps it hidden.
     */
    fun Dialog.applyImmersiveMode() {
        if (isFullscreen) {
            window?.let { window ->
                window.hideSystemUi()
                // Hide the system UI again whenever its visibility changes.
                window.decorView.setOnSystemUiVisibilityChangeListener(WindowUiVisibilityListener(window))
            }
        }
    }

    /**
     * Each view is optional, and a missing id is skipped. Every type other than CCPA gets the GDPR
     * texts.
     */
    open fun bindViews(dialogView: View) {
        val acceptButton: TextView? = dialogView.findViewById(GdprViewIds.al_gdpr_btn_consent_accept)
        val title: TextView? = dialogView.findViewById(GdprViewIds.al_gdpr_tv_consent_title)
        val body: TextView? = dialogView.findViewById(GdprViewIds.al_gdpr_tv_consent_body)

        acceptButton?.setOnClickListener(CustomAcceptListener)
        acceptButton?.setText(GdprStringIds.gdpr_accept_button)

        when (consentArguments.dialogType) {
            DialogType.CCPA -> {
                title?.also { title ->
                    ConsentDialogText.updateCcpaTitle(title, themedContext)
                }
                body?.also { body ->
                    ConsentDialogText.updateCcpaDescription(body, themedContext, consentArguments)
                }
            }
            else -> {
                title?.also { title ->
                    ConsentDialogText.updateGdprTitle(title, themedContext, consentArguments)
                }
                body?.also { body ->
                    ConsentDialogText.updateGdprDescription(body, themedContext, consentArguments)
                }
            }
        }
    }

    abstract val layoutRes: Int

    override val dialogTag: String = "CustomConsentDialog"

    private var viewCache: HashMap<*, *>? = null

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * False unless custom params exist with the fullscreen flag set. Computed once, without
     * synchronization.
     */
    val isFullscreen: Boolean by lazy(LazyThreadSafetyMode.NONE) { consentArguments.dialogParams?.customDialogFullscreen == true }

    fun Dialog.applyFullscreenLayout(): Dialog {
        if (isFullscreen) {
            window?.let { window ->
                // Hide the window title.
                window.requestFeature(Window.FEATURE_NO_TITLE)
                // Fill the whole screen.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
        return this
    }

    fun applyFullscreenStyle() {
        if (isFullscreen) {
            // setStyle only takes effect before the dialog is created, which is why it is called
            // from onCreate.
            setStyle(STYLE_NO_FRAME, consentArguments.themeResId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyFullscreenStyle()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).applyFullscreenLayout()
    }

    /**
     * Inflated with themedContext instead of the given inflater, so the dialog theme applies to
     * the custom layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = LayoutInflater.from(themedContext).inflate(layoutRes, null).also { layout ->
        bindViews(layout)
        // Skipped when there is no dialog.
        dialog?.applyImmersiveMode()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    class WindowUiVisibilityListener(private val window: Window) : View.OnSystemUiVisibilityChangeListener {

        override fun onSystemUiVisibilityChange(visibility: Int) {
            // Hide the system UI again whenever its visibility changes.
            window.hideSystemUi()
        }
    }

    /**
     * Stateless, so one instance is shared by all custom dialogs.
     */
    object CustomAcceptListener : View.OnClickListener {
        override fun onClick(view: View) {
            ConsentController.acceptAllConsents()
        }
    }
}

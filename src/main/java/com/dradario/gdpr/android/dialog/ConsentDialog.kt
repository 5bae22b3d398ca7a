/*
 * Base fragment for the consent dialogs, and the entry point that picks and shows one. show
 * creates a custom dialog by reflection when custom params are set, and otherwise a GDPR or CCPA
 * dialog by type. It stores the config as fragment arguments and defers display until the activity
 * resumes. Subclasses read that config back through consentArguments and themedContext. Both are
 * lazy, so they need the arguments and an attached context before their first use.
 */
package com.dradario.gdpr.android.dialog

import android.os.Bundle
import android.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import consent.GdprSettings
import gdpr.DialogConfig
import gdpr.consent.ConsentMode
import gdpr.consent.DialogType
import java.util.HashMap

abstract class ConsentDialog : DialogFragment() {

    companion object {
        internal fun show(fragmentActivity: FragmentActivity, arguments: DialogConfig) {
            val dialog: ConsentDialog
            val dialogParams = arguments.customDialogParams
            if (dialogParams != null) {
                // newInstance needs an accessible no-argument constructor on the custom class and
                // throws if there is none.
                dialog = dialogParams.customDialogClass.newInstance()
            } else {
                when (arguments.dialogType) {
                    DialogType.GDPR -> dialog = GdprConsentDialog()
                    DialogType.CCPA -> dialog = CcpaConsentDialog()
                    else -> return
                }
            }
            dialog.arguments = arguments.toBundle()
            // Only LIGHT mode lets the user dismiss the dialog without choosing.
            dialog.isCancelable = arguments.accessMode == ConsentMode.LIGHT

            // A newly added lifecycle observer is brought up to the current state, so onResume
            // fires at once if the activity is already resumed. Otherwise it fires on the next
            // resume. The observer then removes itself, so the dialog is shown once.
            fragmentActivity.lifecycle.addObserver(object : LifecycleObserver {
                @Suppress("unused")
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                fun onResume() {
                    dialog.show(fragmentActivity.supportFragmentManager, dialog.dialogTag)
                    fragmentActivity.lifecycle.removeObserver(this)
                }
            })
        }
    }

    internal val consentArguments by lazy {
        DialogConfig.fromBundle(requireArguments())
    }

    val themedContext: ContextThemeWrapper by lazy {
        ContextThemeWrapper(requireContext(), consentArguments.themeResId)
    }

    abstract val dialogTag: String

    val styleHelper: GdprSettings by lazy {
        GdprSettings(requireContext())
    }
    private var viewCache: HashMap<*, *>? = null

    open fun clearViewCache() {
        viewCache?.clear()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every fragment creation, including re-creation after a configuration
        // change.
        styleHelper.setGdprDialogShown(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}

package app.consent3

import android.content.Context
import android.widget.TextView
import gdpr.DialogConfig

/**
 * The consent dialogs' texts under the name the dialogs call them by, with the text view first:
 * each forwards to the TextView extension of ConsentDialogText.kt.
 */
internal object ConsentDialogText {

    fun updateCcpaTitle(view: TextView, dialogContext: Context) =
        view.updateCcpaTitle(dialogContext)

    fun updateCcpaDescription(view: TextView, dialogContext: Context, consentArguments: DialogConfig) =
        view.updateCcpaDescription(dialogContext, consentArguments)

    fun updateGdprTitle(view: TextView, dialogContext: Context, consentArguments: DialogConfig) =
        view.updateGdprTitle(dialogContext, consentArguments)

    fun updateGdprDescription(view: TextView, dialogContext: Context, consentArguments: DialogConfig) =
        view.updateGdprDescription(dialogContext, consentArguments)
}

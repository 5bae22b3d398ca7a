/*
 * Declares a consent process: querying whether consent is required or accepted, managing
 * listeners, clearing consent and showing a dialog.
 */
package app.consent

import app.consent2.ConsentListener
import app.consent2.DialogParams

interface ConsentFlow {

    val isConsentRequired: Boolean

    val isConsentAccepted: Boolean

    fun addConsentListener(listener: ConsentListener, getInitState: Boolean = true)

    fun removeConsentListener(listener: ConsentListener)

    fun clearConsent()

    fun showConsentDialog(dialogParams: DialogParams)
}

/*
 * Builds the CCPA consent dialog as an AlertDialog. onCreateDialog inflates the shared consent
 * layout with the themed context from ConsentDialog, lets ConsentDialogText fill the title and
 * body, and wires the accept button to a listener that accepts all consents through
 * ConsentController.
 */
package com.dradario.gdpr.android.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.consent2.ConsentController
import app.consent3.ConsentDialogText
import gdpr.GdprLayoutIds
import gdpr.GdprViewIds
import java.util.HashMap

class CcpaConsentDialog : ConsentDialog() {

    /**
     * ConsentDialog.show passes this tag to the fragment manager when it displays the dialog.
     */
    override val dialogTag: String = "CcpaConsentDialog"

    private var viewCache: HashMap<*, *>? = null

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(themedContext)
        val dialogView = LayoutInflater.from(themedContext).inflate(GdprLayoutIds.al_gdpr_fragment_consent, null).also {
            builder.setView(it)
        }
        dialogView.findViewById<TextView>(GdprViewIds.al_gdpr_tv_consent_title).also { title ->
            ConsentDialogText.updateCcpaTitle(title, themedContext)
        }
        // Unlike the title, the body text is also given the parsed config.
        dialogView.findViewById<TextView>(GdprViewIds.al_gdpr_tv_consent_body).also { body ->
            ConsentDialogText.updateCcpaDescription(body, themedContext, consentArguments)
        }
        // The layout must contain all three ids: these lookups are not null-checked, so a missing
        // view throws here.
        dialogView.findViewById<TextView>(GdprViewIds.al_gdpr_btn_consent_accept).also { accept ->
            accept.setOnClickListener(CcpaAcceptListener)
        }
        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * One stateless object serves every instance, so the listener keeps no reference to a dialog
     * or its views.
     */
    object CcpaAcceptListener : View.OnClickListener {
        override fun onClick(view: View) {
            ConsentController.acceptAllConsents()
        }
    }
}

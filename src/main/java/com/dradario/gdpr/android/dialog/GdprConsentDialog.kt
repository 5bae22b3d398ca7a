/*
 * Builds the GDPR consent dialog as an AlertDialog from the shared consent layout. The GDPR text
 * helpers fill the title and body, each given the parsed config, and the accept button accepts all
 * consents through ConsentController.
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

class GdprConsentDialog : ConsentDialog() {

    override val dialogTag: String = "GdprConsentDialog"
    private var viewCache: HashMap<*, *>? = null

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * consentArguments and themedContext are first read here, so the arguments set by
     * ConsentDialog.show must already be in place.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(themedContext)
        val dialogView = LayoutInflater.from(themedContext).inflate(GdprLayoutIds.al_gdpr_fragment_consent, null).also {
            builder.setView(it)
        }

        dialogView.findViewById<TextView>(GdprViewIds.al_gdpr_tv_consent_title).also { title ->
            ConsentDialogText.updateGdprTitle(title, themedContext, consentArguments)
        }

        dialogView.findViewById<TextView>(GdprViewIds.al_gdpr_tv_consent_body).also { body ->
            ConsentDialogText.updateGdprDescription(body, themedContext, consentArguments)
        }
        // The lookups are not null-checked, so the layout must contain the title, body and accept
        // ids or this method throws.
        dialogView.findViewById<TextView>(GdprViewIds.al_gdpr_btn_consent_accept).also { accept ->
            accept.setOnClickListener(GdprAcceptListener)
        }

        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * One stateless object serves every instance and does the same as the CCPA and custom accept
     * listeners.
     */
    object GdprAcceptListener : View.OnClickListener {
        override fun onClick(view: View) {
            ConsentController.acceptAllConsents()
        }
    }
}

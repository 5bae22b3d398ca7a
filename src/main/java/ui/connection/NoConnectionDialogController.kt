/*
 * Shows the no-connection dialog with a given or default title. It hands the showing to the
 * lifecycle's runOnceWhenResumed and adds the dialog to the FragmentManager under the tag
 * "NoConnectionDialog".
 */
package ui.connection

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import app.clear.runOnceWhenResumed
import com.dradario.layers.common.ui.dialog.connection.NoConnectionDialog
import commonui.R

class NoConnectionDialogController {

    fun show(
        lifecycle: Lifecycle,
        fragmentManager: FragmentManager,
        titleRes: Int = R.string.no_connection_description
    ) {
        lifecycle.runOnceWhenResumed {
            NoConnectionDialog.newInstance(titleRes).show(fragmentManager, "NoConnectionDialog")
        }
    }
}

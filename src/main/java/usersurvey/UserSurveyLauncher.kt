package usersurvey

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.dradario.layers.common.ui.dialog.usersurvey.UserSurveyDialog
import app.clear.runOnceWhenResumed

object UserSurveyLauncher {

    fun showSurvey(
        lifecycle: Lifecycle,
        fragmentManager: FragmentManager,
        title: String,
        description: String,
        buttonText: String,
        url: String
    ) {
        // Showing waits on the given lifecycle; the tag "UserSurveyDialog" lets the
        // FragmentManager find it later.
        lifecycle.runOnceWhenResumed {
            UserSurveyDialog
                .create(title, description, buttonText, url)
                .show(fragmentManager, "UserSurveyDialog")
        }
    }
}

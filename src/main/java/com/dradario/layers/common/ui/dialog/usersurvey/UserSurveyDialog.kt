/*
 * Survey prompt dialog that shows a title, description and button text from its arguments, and
 * opens the survey link through an ACTION_VIEW intent. It registers as a component holder for
 * UserSurveyComponent, casts the component returned by ComponentInjector and wraps it in a
 * tracking facade. Showing the view, pressing back, tapping close and tapping share each report to
 * that facade, and share and close then dismiss the dialog.
 */
package com.dradario.layers.common.ui.dialog.usersurvey

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.component4.ComponentHolder
import app.component3.ComponentInjector
import loading.R
import app.ui.util.getColorCompat
import usersurvey.UserSurveyComponent
import usersurvey.UserSurveyTrackingFacade

class UserSurveyDialog : DialogFragment(R.layout.dialog_user_survey), ComponentHolder {

    /**
     * Kept in the arguments, so a dialog that the system recreates shows the same texts and link.
     */
    private val title get() = requireArguments().getString(ARG_TITLE)!!
    private val description get() = requireArguments().getString(ARG_DESCRIPTION)!!
    private val buttonText get() = requireArguments().getString(ARG_BUTTON_TEXT)!!
    private val url get() = requireArguments().getString(ARG_URL)!!

    /**
     * This runs during construction, before any lifecycle callback, and the cast throws
     * ClassCastException if the injector returns another type.
     */
    private val surveyView = ComponentInjector
        .getComponent(this) as UserSurveyComponent

    private var presenter = UserSurveyTrackingFacade(surveyView)

    companion object Factory {
        private const val ARG_TITLE = "arg_survey_title"
        private const val ARG_DESCRIPTION = "arg_survey_description"
        private const val ARG_BUTTON_TEXT = "arg_survey_button_text"
        private const val ARG_URL = "arg_survey_url"

        fun newInstance(
            title: String,
            description: String,
            buttonText: String,
            url: String
        ): DialogFragment {
            return UserSurveyDialog().apply {
                arguments = bundleOf(
                    ARG_TITLE to title,
                    ARG_DESCRIPTION to description,
                    ARG_BUTTON_TEXT to buttonText,
                    ARG_URL to url
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ThemeOverlay_Layers_DialogFloating)
    }

    /**
     * A plain Dialog subclass replaces the default dialog so that back presses are tracked after
     * the normal cancel, and theme carries the style set in onCreate.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                super.onBackPressed()
                presenter.trackPopupClosed()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<TextView>(R.id.tv_details).text = description

        view.findViewById<TextView>(R.id.tv_share_ideas).apply {
            // Shadow colours exist only from API 28, so older devices keep their default shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                outlineAmbientShadowColor = context.getColorCompat(R.color.burnt_sienna)
                outlineSpotShadowColor = context.getColorCompat(R.color.burnt_sienna)
            }
            text = buttonText
            setOnClickListener {
                onShareClicked(it)
            }
        }
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onLaterClicked(it)
        }
        // This runs on each view creation, so a recreated dialog reports being shown again.
        presenter.trackPopupShown()
    }

    private fun onShareClicked(view: View) {
        // If no app handles the intent, startActivity throws ActivityNotFoundException and neither
        // tracking nor dismiss runs.
        startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) })
        presenter.trackPopupShared()
        dismiss()
    }

    private fun onLaterClicked(view: View) {
        presenter.trackPopupClosed()
        dismiss()
    }

    /**
     * Returns the component type this holder asks for, which matches the cast above.
     */
    override fun getComponentClass(): Class<*> {
        return UserSurveyComponent::class.java
    }

}

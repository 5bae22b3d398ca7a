/*
 * Dialog that shows a no-connection message whose string resource id is passed in through its
 * arguments. After the view is created, it gives the container a rounded background tinted with
 * the theme's secondary colour. It then sets the message from the stored id and wires the close
 * button to dismiss.
 */
package com.dradario.layers.common.ui.dialog.connection

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import loading.R
import app.ui.util.createRoundedDrawable
import app.ui.util.getThemeColorStateList

class NoConnectionDialog : DialogFragment(R.layout.dialog_no_connection) {

    companion object Factory {

        private const val ARG_NO_CONNECTION_TITLE_RES = "arg_no_connection_title_res"

        fun newInstance(@StringRes titleRes: Int) = NoConnectionDialog().apply {
            arguments = bundleOf(ARG_NO_CONNECTION_TITLE_RES to titleRes)
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ThemeOverlay_Layers_Dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindContent(view)
        bindCloseButton(view)
    }


    private fun bindContent(view: View) {
        val context = requireContext()
        val containerView: ViewGroup = view.findViewById(R.id.container_no_connection)
        val descriptionView: TextView = view.findViewById(R.id.tv_description)

        containerView.background = context.createRoundedDrawable(
            context.getThemeColorStateList(R.attr.colorSecondary),
            R.dimen.dialog_clear_border
        )

        // getInt returns 0 when the key is missing, so the dialog must be built through
        // newInstance for setText to receive a real resource id.
        descriptionView.setText(
            requireArguments().getInt(ARG_NO_CONNECTION_TITLE_RES)
        )
    }

    private fun bindCloseButton(root: View) {
        root.findViewById<View>(R.id.btn_close)
            .setOnClickListener(::onCloseClicked)
    }

    /**
     * The unused view parameter lets this method serve as a click listener through the function
     * reference above.
     */
    private fun onCloseClicked(v: View) {
        dismiss()
    }

}

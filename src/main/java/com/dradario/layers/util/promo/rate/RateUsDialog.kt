/*
 * Shows a rate-us dialog whose view is built by RateUsView from an injected RateUsComponent, plus
 * a market URL and a source tag that newInstance puts in the arguments. Callers set both actions
 * after creation. The buttons run these actions and then dismiss, while the back button logs a
 * close and runs the primary action. The callbacks live only on the instance, so they are invoked
 * null-safely.
 */
package com.dradario.layers.util.promo.rate

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.component4.ComponentHolder
import app.component3.ComponentInjector
import app.rateus.RateUsView
import app.rateus.di.RateUsComponent
import resources.R

class RateUsDialog : DialogFragment(R.layout.dialog_rate_us), ComponentHolder {

    override fun getComponentClass(): Class<*> = RateUsComponent::class.java

    private lateinit var renderer: RateUsView

    var primaryAction: (() -> Unit)? = null

    var secondaryAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme property read in onCreateDialog returns the style set here, so this call must
        // run first.
        setStyle(STYLE_NORMAL, R.style.ThemeOverlay_Layers_Dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                renderer.analytics.trackClose()
                // Closing with the back button runs the primary action
                primaryAction?.invoke()
                super.onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        // Drops the caller's lambdas so they are not held past the fragment's life. A recreated
        // dialog starts with both of them null.
        primaryAction = null
        secondaryAction = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        val marketUrl: String = args.getString(
            "arg_market_url",
            "market://details?id=beat.maker.studio.make.your.own.music.song.creator"
        )
        val source: String = args.getString("source") ?: ""

        // Each button wraps its callback with dismiss, so the dialog closes even when no action
        // was set.
        val primary: () -> Unit = {
            primaryAction?.invoke()
            dismiss()
        }
        val secondary: () -> Unit = {
            secondaryAction?.invoke()
            dismiss()
        }
        val component = ComponentInjector.getComponent(this) as RateUsComponent
        renderer = RateUsView(view, component, marketUrl, source, primary, secondary)
    }

    companion object {

        fun newInstance(
            marketUrl: String,
            source: String
        ): RateUsDialog = RateUsDialog().apply {
            arguments = bundleOf(
                "arg_market_url" to marketUrl,
                "source" to source
            )
        }

    }
}

/*
 * Base for the consent confirmation screens: each subclass supplies a layout, and onCreate applies
 * the theme and screen orientation carried by the launching intent, inflates that layout and keeps
 * the system UI hidden. The companion's createIntent puts the theme id and orientation into the
 * intent, so screens must be started through it for those values to arrive.
 */
package com.dradario.gdpr.android.confirmation

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import app.consent2.ScreenOrientation
import app.consent2.putConsentScreenOrientation
import app.consent2.setConsentScreenOrientation
import gdpr.StyleIds
import gdpr.hideUi as hideSystemUi

internal abstract class BaseConfirmationActivity : AppCompatActivity() {

    protected abstract val layoutResId: Int

    protected val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate and setContentView to take effect; without
        // the extra, the default consent theme is used.
        setTheme(
            intent.getIntExtra(
                THEME_RES_ID_KEY,
                StyleIds.Theme_Al_gdpr_ConsentAppTheme
            )
        )
        setConsentScreenOrientation()
        super.onCreate(savedInstanceState)
        setContentView(layoutResId)

        window?.hideSystemUi()
        // Hides the system UI again each time its visibility changes, so it does not stay visible
        // after the first hide.
        window?.decorView?.setOnSystemUiVisibilityChangeListener {
            window?.hideSystemUi()
        }
    }

    protected companion object {
        private const val THEME_RES_ID_KEY = "theme_res_id"

        fun <T : BaseConfirmationActivity> createIntent(
            activity: FragmentActivity,
            themeResId: Int,
            screenOrientation: ScreenOrientation,
            clazz: Class<T>
        ): Intent {
            return Intent(activity, clazz)
                .putExtra(THEME_RES_ID_KEY, themeResId)
                .putConsentScreenOrientation(screenOrientation)
        }
    }
}

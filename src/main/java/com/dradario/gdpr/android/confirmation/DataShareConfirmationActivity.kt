/*
 * Screen where the user confirms data sharing. The confirm button refreshes consent through
 * ConsentController and then closes the screen as a back press would, while the toolbar's
 * navigation button closes it without refreshing. It is launched through start, which sends the
 * theme and orientation in the base class intent.
 */
package com.dradario.gdpr.android.confirmation

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.appbar.MaterialToolbar
import app.consent2.ConsentController
import app.consent2.ScreenOrientation
import gdpr.GdprLayoutIds
import gdpr.GdprViewIds

internal class DataShareConfirmationActivity : BaseConfirmationActivity() {

    override val layoutResId = GdprLayoutIds.al_gdpr_activity_data_share

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(GdprViewIds.btn_data_confirmation_confirm).setOnClickListener {
            // The refresh is issued before onBackPressed, so the consent update starts before the
            // screen is closed.
            ConsentController.refreshConsent()
            onBackPressed()
        }
        findViewById<MaterialToolbar>(GdprViewIds.tb_data_confirmation)
            .setNavigationOnClickListener { onBackPressed() }
    }

    companion object {
        fun start(activity: FragmentActivity, themeResId: Int, screenOrientation: ScreenOrientation) {
            activity.startActivity(createIntent(
                activity,
                themeResId,
                screenOrientation,
                DataShareConfirmationActivity::class.java
            ))
        }
    }

}

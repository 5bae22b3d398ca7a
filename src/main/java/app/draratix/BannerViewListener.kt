package app.draratix

import android.app.Activity

/**
 * A dialog shown over an ad, with one action for its button.
 */
interface BannerViewListener {
    fun show(activity: Activity, onClickAction: () -> Unit)

    fun isShowing(): Boolean

    fun dismiss()
}

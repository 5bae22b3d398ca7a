// Stand-in for the DraraTix SDK's ad footer contract (com.draratix.android.sdk.footer.FooterContract),
// which no registry serves: the presenter and view the first commit's app/footer/FooterPresenter
// joins. Declarations only: the members called.
package com.draratix.android.sdk.footer

import android.graphics.Bitmap

interface FooterContract {
    interface Presenter : URLPresenter, NavigationPresenter {
        fun enableBackwardNavigation(enabled: Boolean)
        fun enableForwardNavigation(enabled: Boolean)
        fun setVisible(visible: Boolean)
    }

    interface URLPresenter {
        fun didTapURL(url: String)
    }

    interface NavigationPresenter {
        fun didTapBack()
        fun didTapForward()
    }

    interface View {
        fun setPresenter(presenter: Presenter)
        fun setVisible(visible: Boolean)
        fun setMinimumHeight(height: Int)
        fun setText(text: String)
        fun setBackgroundColor(color: Int)
        fun enableNavigation(enabled: Boolean)
        fun enableBackNavigation(enabled: Boolean)
        fun enableForwardNavigation(enabled: Boolean)
        fun setIcon1(bitmap: Bitmap?, width: Int, height: Int, link: String?)
        fun setIcon2(bitmap: Bitmap?, width: Int, height: Int, link: String?)
        fun isContextInvalid(): Boolean
    }
}

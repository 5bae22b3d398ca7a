/*
 * Drives a footer view from a FooterModel. The constructor registers itself with the view and sets
 * visibility, height, navigation, text and colour. It then launches main-thread coroutines that
 * fetch up to two icon bitmaps through the image cache. Tap events go to the optional URL and
 * navigation presenters and do nothing when those are null. Enabling either navigation direction
 * also forces the footer visible, while disabling one leaves visibility unchanged.
 */
package app.footer

import android.graphics.Bitmap
import app.draratix.ImageCacheManager
import app.draratix.Result
import app.draratix.parseHexColor
import com.draratix.android.sdk.footer.FooterContract
import com.draratix.android.sdk.utility.DraraTixLog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Presents footer view to the SDK if appropriate.
 */
internal class FooterPresenter(private val urlPresenter: FooterContract.URLPresenter?, private val navigationPresenter: FooterContract.NavigationPresenter?, footerUIModel: FooterModel, private val view: FooterContract.View, navigationEnabled: Boolean, private val imageCacheManager: ImageCacheManager) : FooterContract.Presenter, CoroutineScope {
    override fun didTapBack() {
        navigationPresenter?.didTapBack()
    }

    override fun didTapForward() {
        navigationPresenter?.didTapForward()
    }

    override fun didTapURL(url: String) {
        urlPresenter?.didTapURL(url)
    }

    override fun enableBackwardNavigation(enabled: Boolean) {
        if (enabled) {
            this.view.setVisible(true)
        }

        this.view.enableBackNavigation(enabled)
    }

    override fun enableForwardNavigation(enabled: Boolean) {
        if (enabled) {
            this.view.setVisible(true)
        }

        this.view.enableForwardNavigation(enabled)
    }

    override fun setVisible(visible: Boolean) {
        this.view.setVisible(visible)
    }

    /**
     * A SupervisorJob, so a failure in one icon coroutine does not cancel the other.
     */
    private val scope = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = scope + Dispatchers.Main

    /**
     * Property initializers and init blocks run in declaration order, so scope is already set when
     * launch is called below; moving this block above scope would break launch.
     */
    init {
        view.setPresenter(this)
        // Text only counts towards visibility when the model's flag is not set
        val isVisible: Boolean = (!footerUIModel.visible && footerUIModel.text?.trim()?.isNotEmpty() == true) || (footerUIModel.icon1 != null)
        // For example, visible=false with text "Hi" shows the footer, visible=true with text and
        // no icon1 hides it, and icon1 alone always shows it; icon2 alone never does.
        view.setVisible(isVisible)
        view.setMinimumHeight(footerUIModel.minHeight)
        view.enableNavigation(navigationEnabled)
        val text: String? = footerUIModel.text
        // Blank or whitespace-only text is not sent to the view.
        if (text != null && text.trim().isNotEmpty()) {
            view.setText(text)
        }
        val color: String? = footerUIModel.backgroundColor
        if (color != null) {
            view.setBackgroundColor(color.parseHexColor())
        }
        val imageWithInfo1: FooterIcon? = footerUIModel.icon1
        // Icons with a zero or negative size are skipped and never fetched.
        if (imageWithInfo1 != null && imageWithInfo1.width > 0 && imageWithInfo1.height > 0) {
            launch {
                val bitmapResult: Result<Bitmap?> = imageCacheManager.retrieveBitmap(imageWithInfo1.portraitUrl)
                // The fetch suspends, so the view may be gone when it resumes; this check stops an
                // icon being set on an invalid context.
                if (this@FooterPresenter.view.isContextInvalid()) {
                    return@launch
                }
                when (bitmapResult) {
                    is Result.Success -> {
                        // A Success result may still carry a null bitmap, which is passed to the
                        // view unchanged.
                        view.setIcon1(bitmapResult.value, imageWithInfo1.width, imageWithInfo1.height, imageWithInfo1.link)
                    }
                    else -> {
                        // Any result other than Success is only logged, leaving the icon unset.
                        DraraTixLog.e("Unable to load footer icon1.")
                    }
                }
            }
        }
        val imageWithInfo2: FooterIcon? = footerUIModel.icon2
        // Same flow as icon1, run in its own coroutine so the two fetches proceed independently.
        if (imageWithInfo2 != null && imageWithInfo2.width > 0 && imageWithInfo2.height > 0) {
            launch {

                val bitmapResult: Result<Bitmap?> = imageCacheManager.retrieveBitmap(imageWithInfo2.portraitUrl)
                if (this@FooterPresenter.view.isContextInvalid()) {
                    return@launch
                }

                when (bitmapResult) {
                    is Result.Success -> {
                        view.setIcon2(bitmapResult.value, imageWithInfo2.width, imageWithInfo2.height, imageWithInfo2.link)
                    }
                    else -> {
                        DraraTixLog.e("Unable to load footer icon2.")
                    }
                }

            }
        }
    }
}

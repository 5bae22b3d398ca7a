/*
 * Drives the header view from a SeltaNexHeader. It converts hex color strings with parseHexColor,
 * passes texts and sizes to the view, and forwards close, next and finish clicks to the navigation
 * presenter. Construction registers the presenter with the view and applies the background, the
 * minimum height and an optional close button. Each state method first hides the other controls,
 * so at most one of next button, finish button, countdown or spinner is left showing.
 */
package seltanex

import app.draratix.parseHexColor
import com.draratix.android.sdk.utility.DraraTixLog
import java.util.UnknownFormatConversionException

class SeltaNexHeaderPresenter(
    private val headerUIModel: SeltaNexHeader,
    private val seltaNexHeaderView: SeltaNexHeaderView,
    showCloseButton: Boolean,
    private val navigationPresenter: NavigationPresenter
) : SeltaNexHeaderContract {

    init {
        seltaNexHeaderView.setPresenter(this)
        // The close button appears at construction only when requested; showCloseOnlyState shows
        // it regardless.
        if (showCloseButton) {
            seltaNexHeaderView.showCloseButton(headerUIModel.closeButtonColor.parseHexColor())
        }
        seltaNexHeaderView.setBackgroundColor(headerUIModel.bgColor.parseHexColor())
        seltaNexHeaderView.setMinHeight(headerUIModel.minimumHeaderHeight)
    }

    override fun onCloseClicked() {
        navigationPresenter.onCloseClicked()
    }

    /**
     * Only the selected-indicator color is passed here; updatePageCount supplies the unselected
     * color.
     */
    override fun onPageCountChanged(pageCount: Int) {
        seltaNexHeaderView.setPageCountState(
            pageCount = pageCount,
            selectedColor = headerUIModel.pageIndicatorSelectedColor.parseHexColor()
        )
    }

    override fun onNextClicked() {
        navigationPresenter.onNextClicked()
    }

    override fun onFinishClicked() {
        navigationPresenter.onFinishClicked()
    }

    override fun showCloseOnlyState() {
        seltaNexHeaderView.hideCountDown()
        seltaNexHeaderView.hideFinishButton()
        seltaNexHeaderView.hideNextButton()
        // The empty title clears the text that updatePageCount sets.
        seltaNexHeaderView.setTitleText("")
        seltaNexHeaderView.hidePageCount()
        seltaNexHeaderView.hideProgressSpinner()
        // Shows the close button again, which showFinishButtonState hides.
        seltaNexHeaderView.showCloseButton(headerUIModel.closeButtonColor.parseHexColor())
    }

    override fun showNextButtonState() {
        seltaNexHeaderView.hideCountDown()
        seltaNexHeaderView.hideFinishButton()
        seltaNexHeaderView.hideProgressSpinner()
        seltaNexHeaderView.showNextButton(
            text = headerUIModel.nextButtonText,
            backgroundColor = headerUIModel.nextButtonColor.parseHexColor(),
            chevronColor = headerUIModel.chevronColor.parseHexColor(),
            minHeight = headerUIModel.nextButtonMinHeight,
            minWidth = headerUIModel.nextButtonMinWidth
        )
    }

    /**
     * Hides the countdown, the next button and the spinner as well as the finish button, so none
     * of the four remains.
     */
    override fun hideFinishButton() {
        seltaNexHeaderView.hideCountDown()
        seltaNexHeaderView.hideNextButton()
        seltaNexHeaderView.hideProgressSpinner()
        seltaNexHeaderView.hideFinishButton()
    }

    override fun showProgressSpinner() {
        seltaNexHeaderView.hideCountDown()
        seltaNexHeaderView.hideFinishButton()
        seltaNexHeaderView.hideNextButton()
        // The defaults from parse always set a spinner color, so the untinted overload is reached
        // only for a header parsed from JSON.
        headerUIModel.spinnerColor?.let {
            seltaNexHeaderView.showProgressSpinner(it.parseHexColor())
        } ?: seltaNexHeaderView.showProgressSpinner()
    }

    override fun setCountDownText(time: String) {
        seltaNexHeaderView.hideFinishButton()
        seltaNexHeaderView.hideNextButton()
        seltaNexHeaderView.hideProgressSpinner()
        var formattedTime = time

        try {
            // countDownText is a format pattern. With the default, time "00:30" becomes <font
            // color='#5D5D5D'><b>00:30</b></font>.
            formattedTime = headerUIModel.countDownText.format(time)
        } catch (e: UnknownFormatConversionException) {
            // Only this exception is caught. formattedTime then keeps the raw time, so the view
            // still gets a value. Other format errors, such as a missing argument, still
            // propagate.
            DraraTixLog.e("UnknownFormatConversionException formatting time.  Using default time format.")
        }

        seltaNexHeaderView.setCountDown(formattedTime)
    }

    override fun showFinishButtonState() {
        // Unlike the other states, this one hides the close button too.
        seltaNexHeaderView.hideCloseButton()
        seltaNexHeaderView.hideCountDown()
        seltaNexHeaderView.hideNextButton()
        seltaNexHeaderView.hideProgressSpinner()
        seltaNexHeaderView.showFinishButton(
            text = headerUIModel.finishButtonText,
            backgroundColor = headerUIModel.finishButtonColor.parseHexColor(),
            chevronColor = headerUIModel.chevronColor.parseHexColor(),
            minHeight = headerUIModel.finishButtonMinHeight,
            minWidth = headerUIModel.finishButtonMinWidth
        )
    }

    /**
     * Also restores titleText, undoing the empty title left by showCloseOnlyState.
     */
    override fun updatePageCount(pageCount: Int) {
        seltaNexHeaderView.setPageCount(pageCount, headerUIModel.pageIndicatorColor.parseHexColor())
        seltaNexHeaderView.setTitleText(headerUIModel.titleText)
    }
}

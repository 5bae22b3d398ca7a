package seltanex

/**
 * The header presenter of the SeltaNex overlay: reacts to the header's buttons and switches its
 * states.
 */
interface SeltaNexHeaderContract {
    fun onCloseClicked()
    fun onPageCountChanged(pageCount: Int)
    fun onNextClicked()
    fun onFinishClicked()
    fun showCloseOnlyState()
    fun showNextButtonState()
    fun hideFinishButton()
    fun showProgressSpinner()
    fun setCountDownText(time: String)
    fun showFinishButtonState()
    fun updatePageCount(pageCount: Int)
}

package seltanex

/**
 * Moves the SeltaNex overlay on when its header's close, next or finish button is tapped.
 */
interface NavigationPresenter {
    fun onCloseClicked()
    fun onNextClicked()
    fun onFinishClicked()
}

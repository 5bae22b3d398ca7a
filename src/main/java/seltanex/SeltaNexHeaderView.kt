/*
 * The presenter is attached through setPresenter; every other method shows, hides or restyles one
 * header element, with colors and sizes passed in by the caller.
 */
package seltanex

/**
 * The header view of the SeltaNex overlay, as its presenter drives it. Colors are ARGB ints.
 */
interface SeltaNexHeaderView {
    fun setPresenter(presenter: SeltaNexHeaderContract)
    fun setBackgroundColor(color: Int)
    fun setMinHeight(minHeight: Int)
    fun setTitleText(text: String)
    fun showCloseButton(color: Int)
    fun hideCloseButton()
    fun setCountDown(text: String)
    fun hideCountDown()
    fun setPageCount(pageCount: Int, color: Int)
    fun setPageCountState(pageCount: Int, selectedColor: Int)
    fun hidePageCount()
    /**
     * The next and finish buttons take the same five styling values: label, background and chevron
     * colors, and minimum height and width.
     */
    fun showNextButton(text: String, backgroundColor: Int, chevronColor: Int, minHeight: Int, minWidth: Int)
    fun hideNextButton()
    fun showFinishButton(text: String, backgroundColor: Int, chevronColor: Int, minHeight: Int, minWidth: Int)
    fun hideFinishButton()
    fun showProgressSpinner()
    fun showProgressSpinner(color: Int)
    fun hideProgressSpinner()
}

/*
 * Callbacks the exit dialog fires when shown and on each click.
 */
package app.exitdialog

interface ExitDialogListener {

    fun onExitShown()

    fun onExitNo()

    fun onExitYes()

    fun onExitBannerClick()

    fun onExitMoreAppsClick()

}

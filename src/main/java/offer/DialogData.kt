package offer

/**
 * A dialog the ad's page asks to show: title, message and buttons, each button with the script
 * to run when it is pressed.
 */
data class DialogData(
    val title: String?,
    val message: String?,
    val buttons: List<Button>?,
) {
    data class Button(
        val name: String?,
        val script: String?,
    )
}

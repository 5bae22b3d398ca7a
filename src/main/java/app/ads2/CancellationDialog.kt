package app.ads2

import java.io.Serializable

/**
 * The dialog asking whether to leave an ad: its message and the texts of its two buttons.
 */
data class CancellationDialog(
    val message: String,
    val exit: String,
    val continueText: String,
) : Serializable

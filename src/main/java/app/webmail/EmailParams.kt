/*
 * Input for EmailSendTask. A null subject means the app name is used instead.
 */
package app.webmail

data class EmailParams(
    val address: String = "",
    val subject: String? = null,
)

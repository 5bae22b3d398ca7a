package app.webmail

/**
 * The partner the user came from, if any; empty when none.
 */
data class Web2WebParams(
    val partnerId: String = "",
    val partnerKey: String = "",
)

package app.webmail

/**
 * What the support e-mail tells about the user: premium status and any extra fields.
 */
data class UserParams(
    val isPremium: Boolean,
    val extras: Map<String, String> = emptyMap(),
)

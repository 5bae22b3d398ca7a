/*
 * Carries an email address together with whether the user has premium.
 */
package app.settings.model

data class SendEmailParams(
    val email: String,
    val isPremium: Boolean
)

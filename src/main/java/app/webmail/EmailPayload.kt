package app.webmail

import java.util.Locale

/**
 * Everything EmailSendTask gathers for a support e-mail.
 */
data class EmailPayload(
    val address: String,
    val subject: String,
    val manufacturer: String,
    val model: String,
    val androidVersion: String,
    val versionCode: Int,
    val appVersion: String,
    val hasPremium: Boolean,
    val locale: Locale,
    val advertisingId: String,
    val partnerId: String,
    val partnerKey: String,
    val email: Map<String, String>,
)

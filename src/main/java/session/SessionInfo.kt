package session

/**
 * What a crash report session records about the app and the device it ran on.
 */
data class SessionInfo(
    val appIdentifier: String,
    val versionCode: String,
    val versionName: String,
    val osVersion: String,
    val deviceModel: String
)

package app.exitdialog

import java.util.Locale

enum class StoreType(val developerUrl: String, private val appUrlScheme: String) {

    GOOGLE_PLAY("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID",
            "https://play.google.com/store/apps/details?id=%1\$s&referrer=utm_source%2\$s");

    /**
     * "%3D" is an argument, not part of the format, so it is inserted literally as an encoded '='.
     * Example: utm "piano" to com.dradario.guitar gives
     * ...details?id=com.dradario.guitar&referrer=utm_source%3Dpiano_popups.
     */
    fun buildAppUrl(from: AppModel?, to: AppModel): String {
        return String.format(Locale.ENGLISH, appUrlScheme, to.packageName, "%3D" + from?.utm + "_popups")
    }

}

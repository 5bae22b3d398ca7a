/*
 * Reports OS, model, locale and form-factor facts about the device. A device type passed to the
 * constructor overrides detection from the screen configuration, and both language and country
 * come from the context locale.
 */
package device.info

import android.content.Context
import android.os.Build
import app.config.DeviceType
import app.ui.util2.locale
import app.ui.util2.isChineseSimplified
import java.util.Locale

class AndroidDeviceInfoResolver(
    private val context: Context,
    private val customDeviceType: DeviceType?
) : DeviceInfoResolver {

    override fun getOSVersion(): String = Build.VERSION.RELEASE

    override fun getDeviceType(): DeviceType {
        return customDeviceType ?: detectDeviceType()
    }

    override fun getDeviceLanguage(): String {
        return getLanguageCode()
    }

    override fun getCountryCode(): String {
        return getDeviceLocale().country
    }

    override fun getDeviceModel(): String = Build.MODEL

    private fun detectDeviceType(): DeviceType {
        val configuration = context.resources.configuration
        // Screens of at least 600dp on the smallest side count as tablets
        return if (configuration.smallestScreenWidthDp >= 600) DeviceType.TABLET else DeviceType.PHONE
    }

    private fun getSystemLocale(): Locale = context.locale

    private fun getDeviceLocale(): Locale = getSystemLocale()

    private fun getLanguageCode(): String {
        getDeviceLocale().run {
            // Simplified Chinese gets a suffix to tell it apart from other Chinese variants: a zh
            // locale flagged as simplified yields zh_hans, and every other locale yields its bare
            // language code.
            return if (isChineseSimplified) "${language}_hans" else language
        }
    }
}

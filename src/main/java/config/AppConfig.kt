package config

import android.content.Context
import app.config.DeviceType
import app.config.LogLevel
import app.consent.ConsentState

/**
 * The promo SDK's settings, read from the app's resources: the remote config URL
 * (R.string.promo_config_url), the log level and the bundled default config's asset path.
 */
class AppConfig(
    private val resources: Context,
    private val packageName: ConsentState
) {

    fun getConfigUrl(): String = resources.getString(R.string.promo_config_url)

    fun getLogLevel(): LogLevel = LogLevel.valueOf(resources.getString(R.string.promo_log_level))

    /** Null lets the SDK tell phones and tablets apart by screen size. */
    fun getDeviceType(): DeviceType? = null

    fun getDataFilePath(): String = resources.getString(R.string.promo_data_file_path)
}

/*
 * Builds the request body for fetching config by collecting user, app and device facts from the
 * injected resolvers. Each call to createConfigRequest reads every provider again, so the request
 * reflects the current locale, version and user properties.
 */
package app.config.api

import com.dradario.custompromos.config.entities.data.ConfigRequestEntity
import device.info.AppInfoResolver
import device.info.DeviceInfoResolver
import device.info.UserIdProvider
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import params.UserPropertiesProvider
import java.util.Locale

class ConfigRequestFactory(
    private val userInfoResolver: UserIdProvider,
    private val appInfoResolver: AppInfoResolver,
    private val deviceInfoResolver: DeviceInfoResolver,
    private val userPropertiesProvider: UserPropertiesProvider,
    private val jsonParser: Json
) {

    fun createConfigRequest(): ConfigRequestEntity {
        // User properties are a String-to-String map encoded as a JSON element, so they travel as
        // a nested object rather than as one string.
        val userProperties: JsonElement = jsonParser.encodeToJsonElement(
            MapSerializer(String.serializer(), String.serializer()),
            userPropertiesProvider.getDefaultParams()
        )
        // appVersion is the installed version and initialAppVersion is the first recorded one; the
        // device type enum name is lowercased with Locale.US, so TABLET becomes tablet whatever
        // the device locale.
        return ConfigRequestEntity(
            platform = "android",
            userId = userInfoResolver.getUserId(),
            osVersion = deviceInfoResolver.getOSVersion(),
            appVersion = appInfoResolver.getCurrentVersionName(),
            initialAppVersion = appInfoResolver.getVersionName(),
            language = deviceInfoResolver.getDeviceLanguage(),
            region = deviceInfoResolver.getCountryCode(),
            deviceType = deviceInfoResolver.getDeviceType().name.lowercase(Locale.US),
            deviceModel = deviceInfoResolver.getDeviceModel(),
            userPropertiesJson = userProperties
        )
    }
}

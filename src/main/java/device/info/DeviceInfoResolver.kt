/*
 * Declares the device facts that config requests carry: OS version, type, language, country and
 * model.
 */
package device.info

import app.config.DeviceType

/**
 * Abstract getter of device's information.
 */
interface DeviceInfoResolver {
    fun getOSVersion(): String

    fun getDeviceType(): DeviceType

    fun getDeviceLanguage(): String

    fun getCountryCode(): String

    fun getDeviceModel(): String
}

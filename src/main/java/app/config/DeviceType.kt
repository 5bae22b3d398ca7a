/*
 * Lists the two device form factors, tablet and phone, as constants.
 */
package app.config

enum class DeviceType {
    TABLET, PHONE
}

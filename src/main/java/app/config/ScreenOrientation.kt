/*
 * Names three orientation choices: landscape, portrait, or following the sensor.
 */
package app.config

enum class ScreenOrientation {
    LANDSCAPE, PORTRAIT, SENSOR
}

/*
 * A single shared Timeout instance whose seconds value is -1.
 */
package app.unlocker

object NoTimeout : Timeout(-1)

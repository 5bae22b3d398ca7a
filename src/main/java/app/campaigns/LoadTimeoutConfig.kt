/*
 * Extends DataHolder with a load timeout given in whole seconds.
 */
package app.campaigns

interface LoadTimeoutConfig : DataHolder {

    val loadTimeoutSeconds: Int
}

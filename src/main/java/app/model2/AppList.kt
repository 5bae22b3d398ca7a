/*
 * Wraps a list of in-app products, exposing it unchanged as apps.
 */
package app.model2

import purchase4.InAppProduct

class AppList(inApps: List<InAppProduct>) {

    val apps: List<InAppProduct> = inApps
}

/*
 * Exposes a nullable Android Activity for store code to use.
 */
package app.billing2

import android.app.Activity

interface ActivityProvider {

    val activity: Activity?
}

/*
 * Base store purchaser holding a copy-on-write products list and reading the current, possibly
 * null, activity from a provider on each access.
 */
package app.billing2

import android.app.Activity
import java.util.concurrent.CopyOnWriteArrayList

abstract class StoreResolver(private val activityProvider: ActivityProvider) :
        ProductsPurchaser {

    val products: MutableList<Product> = CopyOnWriteArrayList()

    protected val currentActivity: Activity?
        get() = activityProvider.activity

    abstract fun disconnect()
}

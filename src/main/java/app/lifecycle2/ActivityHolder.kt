/*
 * Holds the last FragmentActivity passed to bindActivity; reading activityToBind before any bind
 * throws a NullPointerException.
 */
package app.lifecycle2

import androidx.fragment.app.FragmentActivity

class ActivityHolder {
    private var activity: FragmentActivity? = null
    val activityToBind: FragmentActivity
        get() = activity!!

    fun bindActivity(activity: FragmentActivity) {
        this.activity = activity
    }
}

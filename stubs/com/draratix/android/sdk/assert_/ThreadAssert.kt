// Stand-in for the DraraTix SDK's thread check (com.draratix.android.sdk.assert_.ThreadAssert).
package com.draratix.android.sdk.assert_

import android.os.Looper

open class ThreadAssert {
    /** Throws when called off the main thread. */
    open fun runningOnMainThread() {
        check(Looper.myLooper() == Looper.getMainLooper()) { "Expected to run on the main thread" }
    }
}

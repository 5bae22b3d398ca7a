// Stand-in for the DraraTix SDK's thread check (com.draratix.android.sdk.assert_.ThreadAssert).
package com.draratix.android.sdk.assert_

import android.os.Looper
import com.draratix.android.sdk.utility.DraraTixLog

open class ThreadAssert {
    /** Throws when called off the main thread. */
    open fun runningOnMainThread() {
        check(Looper.myLooper() == Looper.getMainLooper()) { "Expected to run on the main thread" }
    }

    /** Marks a path that should be unreachable; it is logged as an error. */
    open fun shouldNeverBeCalled(message: String?) {
        DraraTixLog.e("Should never be called: $message")
    }
}

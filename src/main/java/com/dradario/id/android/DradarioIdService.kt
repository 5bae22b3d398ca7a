/*
 * A service with no binding: onBind returns null, so clients get no binder.
 */
package com.dradario.id.android

import android.app.Service
import android.content.Intent
import android.os.IBinder

class DradarioIdService : Service() {

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}

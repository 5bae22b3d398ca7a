// Small replacement of MVICore (com.badoo.mvicore, not served by any registry), written from the
// app's calls: a binder lifecycle that follows an AndroidX Lifecycle from ON_CREATE to ON_DESTROY.
package com.badoo.mvicore.android.lifecycle

import androidx.lifecycle.LifecycleEventObserver
import com.badoo.mvicore.binder.lifecycle.Lifecycle
import io.reactivex.Observable
import io.reactivex.Observer

class CreateDestroyBinderLifecycle(
    private val androidLifecycle: androidx.lifecycle.Lifecycle
) : Lifecycle {

    override fun subscribe(observer: Observer<in Lifecycle.Event>) {
        Observable.create<Lifecycle.Event> { emitter ->
            val lifecycleObserver = LifecycleEventObserver { _, event ->
                when (event) {
                    androidx.lifecycle.Lifecycle.Event.ON_CREATE -> emitter.onNext(Lifecycle.Event.BEGIN)
                    androidx.lifecycle.Lifecycle.Event.ON_DESTROY -> emitter.onNext(Lifecycle.Event.END)
                    else -> Unit
                }
            }
            // An owner that is already created replays ON_CREATE to a new observer at once.
            androidLifecycle.addObserver(lifecycleObserver)
            emitter.setCancellable { androidLifecycle.removeObserver(lifecycleObserver) }
        }.subscribe(observer)
    }
}

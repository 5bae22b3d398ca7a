/*
 * A base for binding a view of type T through an MVICore Binder that is active between the owner's
 * create and destroy events. Subclasses supply bind.
 */
package app.lifecycle

import androidx.lifecycle.LifecycleOwner

import com.badoo.mvicore.android.lifecycle.CreateDestroyBinderLifecycle
import com.badoo.mvicore.binder.Binder

abstract class LifecycleBinder<T: Any>(lifecycleOwner: LifecycleOwner) {
    val binder: Binder = Binder(lifecycle = CreateDestroyBinderLifecycle(lifecycleOwner.lifecycle))

    abstract fun bind(view: T)
}

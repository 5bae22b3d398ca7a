package com.dradario.layers.common.ui.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.CompositeDisposable

/**
 * Disposes these disposables when the owner is destroyed.
 */
fun CompositeDisposable.disposeOnDestroy(owner: LifecycleOwner) {
    owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) dispose()
    })
}

@JvmName("disposeOnDestroyOf")
fun disposeOnDestroy(disposables: CompositeDisposable, owner: LifecycleOwner) {
    disposables.disposeOnDestroy(owner)
}

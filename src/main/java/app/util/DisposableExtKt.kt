/*
 * Registers a Disposable in a CompositeDisposable and returns it, so calls can chain.
 */
package app.util

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

inline fun Disposable.addToComposite(compositeDisposable: CompositeDisposable): Disposable {
  compositeDisposable.add(this)
  return this
}

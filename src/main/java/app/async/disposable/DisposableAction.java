package app.async.disposable;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/*
Common base class for `Disposable` implementations whose disposal work runs on the main thread
 */

public abstract class DisposableAction implements Disposable {

    // Atomic boolean that holds the status of whether our action was disposed or not
    public final AtomicBoolean disposed = new AtomicBoolean();

    /*
    Disposes of this resource and ensures that the `onDisposed` method is called exactly once on
    the main thread
     */
    @Override
    public final void dispose() {
        // compareAndSet lets only the first of several concurrent dispose calls through, so
        // onDisposed runs at most once.
        if(disposed.compareAndSet(false, true)) {
            // On the main thread onDisposed runs at once; from any other thread it is posted and
            // runs later.
            if(Looper.myLooper() == Looper.getMainLooper()) {
                onDisposed();
            } else {
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        onDisposed();
                    }
                });
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        // This becomes true as soon as dispose starts, which can be before a posted onDisposed has
        // run.
        return disposed.get();
    }

    /*
    Called on the main thread when this action is disposed
     */
    public abstract void onDisposed();
}

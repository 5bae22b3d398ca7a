package callbacks;

import androidx.annotation.NonNull;

/**
 * Callback that is notified when an operation on a source object starts and ends.
 */
public interface LifecycleListener<S> {

    /**
     * Both callbacks receive the same kind of source object, annotated non-null.
     */
    void onStart(@NonNull S s);

    void onEnd(@NonNull S s);

}

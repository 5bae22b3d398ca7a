package callbacks;

import androidx.annotation.NonNull;

/**
 * Callback that is notified with a float value and a flag for a source object.
 */
public interface ProgressListener<S> {

    /**
     * Receives the source object, annotated non-null, a progress value and a done flag.
     */
    void onProgress(@NonNull S source, float progress, boolean done);

}

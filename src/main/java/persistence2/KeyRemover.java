/*
 * Removes one entry by string key, completing through a Kotlin Continuation.
 */
package persistence2;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface KeyRemover {
    Object removeKey(String key, Continuation<? super Unit> continuation);
}

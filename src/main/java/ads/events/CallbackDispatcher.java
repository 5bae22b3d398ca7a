/*
 * Dispatches a named callback with an integer code and an ErrorType value.
 */
package ads.events;

import app.draratix.ErrorType;

public interface CallbackDispatcher {
    void dispatch(ErrorType coroutineScope, String name, int code);
}

package ads.events;

import dispatch.DispatchScope;

public interface CallbackDispatcher {
    /**
     * Sends a named callback with an integer code within the given scope.
     */
    void dispatch(DispatchScope coroutineScope, String name, int code);
}

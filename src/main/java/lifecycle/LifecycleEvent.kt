package lifecycle

/**
 * Application-wide lifecycle events, derived from the activities' callbacks.
 */
enum class LifecycleEvent {
    /** The first activity of the process was created. */
    CREATE,

    /** The app came to the foreground: its first activity started. */
    FOREGROUND,

    /** The app went to the background: its last activity stopped. */
    BACKGROUND,

    /** The user left the app: its last activity finished. */
    USER_EXIT,

    /** The last activity was destroyed. */
    DESTROY
}

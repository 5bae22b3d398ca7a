package app.di2

/**
 * Holds a single reference to the root [AppComponent].
 */
class ComponentHolder private constructor(val component: AppComponent) {

    companion object {

        /**
         * Not set until init runs. There is no default component.
         */
        private lateinit var instance: ComponentHolder

        /**
         * Initialize the holder with the root AppComponent.
         */
        fun init(appComponent: AppComponent) {
            // A second call replaces the holder. Any code that already read the old component
            // keeps that one.
            instance = ComponentHolder(appComponent)
        }

        /**
         * Returns the holder; throws if [init] has not been called yet.
         */
        fun getInstance(): ComponentHolder {
            // Throws UninitializedPropertyAccessException if init has not run yet.
            return instance
        }
    }
}

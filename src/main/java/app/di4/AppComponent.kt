/*
 * Builds the app-level component from the supplied dependencies and providers created from them;
 * CombinedComponent forwards every member of both interfaces by delegation.
 */
package app.di4

interface AppComponent : ComponentDeps, ComponentProviders {

    companion object ComponentFactory {

        fun create(deps: ComponentDeps): AppComponent =
            CombinedComponent(
                deps,
                ComponentProviders.create(deps)
            )

        private class CombinedComponent(
            private val deps: ComponentDeps,
            private val providers: ComponentProviders
        ) : AppComponent,
            ComponentDeps by deps,
            ComponentProviders by providers
    }
}

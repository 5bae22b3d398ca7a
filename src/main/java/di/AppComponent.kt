/*
 * Combines the supplied Dependencies with ComponentDependencies built from them into one
 * AppComponent, delegating each interface to its own object.
 */
package di

interface AppComponent : ComponentDependencies,
    Dependencies {

    companion object Factory {

        fun create(dependencies: Dependencies): AppComponent {

            val componentDependencies = ComponentDependencies.create(dependencies)

            return object : AppComponent,
                ComponentDependencies by componentDependencies,
                Dependencies by dependencies {}
        }

    }

}

/*
 * Combines root and shared dependencies in one interface: create builds a fresh RootDependencies
 * from the same shared object and delegates every member to one of the two.
 */
package app.di.component

interface ScreenComponent : RootDependencies, SharedDependencies {

    companion object {
        val FACTORY = ComponentFactory
    }

    object ComponentFactory {
        fun create(dependencies: SharedDependencies): ScreenComponent {
            return DelegatingScreenComponent(RootDependencies.FACTORY.create(dependencies), dependencies)
        }

        private class DelegatingScreenComponent(
            private val root: RootDependencies,
            private val shared: SharedDependencies
        ) : ScreenComponent,
            RootDependencies by root,
            SharedDependencies by shared
    }
}

/*
 * Combines a Graph built from the given Dependencies with those same Dependencies into one
 * AppComponent, reached through the shared Factory instance.
 */
package app.component

interface AppComponent : Dependencies, Graph {

    companion object {
        @JvmStatic
        val factory = Factory.instance
    }

    class Factory {

        fun create(dependencies: Dependencies): AppComponent {

            val graph = Graph.factory
                .create(dependencies)

            return ComponentDelegate(
                graph,
                dependencies
            )
        }

        /**
         * Forwards each Graph member to graph and each Dependencies member to deps; the two
         * interfaces share no member names, and it overrides nothing itself.
         */
        class ComponentDelegate(graph: Graph, deps: Dependencies) :
            AppComponent,
            Graph by graph,
            Dependencies by deps

        companion object {

            @JvmStatic
            val instance = Factory()
        }
    }
}

/*
 * Builds one AppComponent whose Dependencies members forward to the given object and whose
 * RouterProvider members come from RouterProvider.create.
 */
package di.component

interface AppComponent: Dependencies, RouterProvider {

    companion object {

        fun create(dependencies: Dependencies): AppComponent {

            val routerProvider = RouterProvider.create(dependencies)

            return object : AppComponent,
                Dependencies by dependencies,
                RouterProvider by routerProvider {}
        }

    }

}

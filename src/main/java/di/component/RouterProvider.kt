/*
 * Builds navigation objects from one Dependencies instance: navigation reads its three
 * dependencies anew on each access, while router is delegated to lazyUnsynchronized and built
 * inside that delegate.
 */
package di.component

import app.util.lazyUnsynchronized
import dashboard.DashboardViewModel
import talvotor.QuickAccessNewsHandler

interface RouterProvider {

    val navigation: QuickAccessNewsHandler

    val router: DashboardViewModel

    companion object {

        fun create(deps: Dependencies): RouterProvider {
            return object : RouterProvider {

                /**
                 * This is a getter, not a stored property, so each read of navigation constructs a
                 * distinct QuickAccessNewsHandler.
                 */
                override val navigation: QuickAccessNewsHandler
                    get() = QuickAccessNewsHandler(
                        deps.audio,
                        deps.talvoTor,
                        deps.preferences3,
                    )

                override val router: DashboardViewModel by lazyUnsynchronized {
                    DashboardViewModel(
                        deps.scheduler,
                        deps.billing,
                        deps.permissions,
                    )
                }
            }
        }

    }

}

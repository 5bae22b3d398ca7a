/*
 * Exposes a given AppComponent through AppComponentProvider, returning that same instance every
 * time.
 */
package app.parent

import component2.AppComponent
import component2.AppComponentProvider

class ParentWrapper(private val parent: AppComponent) : AppComponentProvider {

    override val component: AppComponent
        get() = parent
}

/*
 * Returns the parent component and parser map it was built with, and logs a debug line when
 * constructed.
 */
package app.parser

import component2.AppComponent

class ParserRegistryImpl(

    private val parent: AppComponent,
    private val parsers: Map<Class<*>, Parser<*>>

) : ParserRegistry {

    override val component: AppComponent get() {
        return parent
    }

    override fun getParsers(): Map<Class<*>, Parser<*>> {
        return parsers
    }

    companion object {
        private val TAG = ParserRegistryImpl::class.java.simpleName
    }

    /**
     * Runs at construction, after parent is set.
     */
    init {
        parent.logger.debug(TAG, "created")
    }
}

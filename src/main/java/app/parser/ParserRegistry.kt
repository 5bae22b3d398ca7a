/*
 * Exposes a map from class to the parser registered for it.
 */
package app.parser

import component2.AppComponentProvider

interface ParserRegistry : AppComponentProvider {

    fun getParsers(): Map<Class<*>, Parser<*>>
}

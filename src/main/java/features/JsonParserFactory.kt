package features

import logging.LogSink
import parser.Parser

/**
 * Gives the registered parser of a class, if any, to the feature readers it makes.
 */
class JsonParserFactory(
    private val parsers: Map<Class<*>, Parser<*>>,
    val logger: LogSink
) {
    @Suppress("UNCHECKED_CAST")
    fun <T> parserFor(clazz: Class<T>): Parser<T>? = parsers[clazz] as Parser<T>?
}

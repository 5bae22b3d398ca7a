/*
 * Resolves a feature by name from a JSON object. The named child object is parsed into the
 * requested class by a JsonParser, which uses a parser factory built from the given parsers and
 * logger.
 */
package features

import app.service.ServiceResolver
import logging.LogSink
import org.json.JSONObject
import parser.Parser

class JsonFeatureProvider(
    private val json: JSONObject,
    private val parsers: Map<Class<*>, Parser<*>>,
    private val logger: LogSink
) : ServiceResolver {

    private val parserFactory: JsonParserFactory = JsonParserFactory(parsers, logger)

    /**
     * Logs and returns null when the name has no JSON object or parsing throws
     * IllegalStateException; other exceptions propagate to the caller.
     */
    override fun <F : Any> get(name: String, clazz: Class<F>): F? {
        val featureJson = json.optJSONObject(name)
        if (featureJson == null) {
            logParseError(name, clazz)
            return null
        }
        return try {
            createParser(featureJson).parse(clazz)
        } catch (error: IllegalStateException) {
            logParseError(name, clazz, error)
            null
        }
    }

    fun createParser(json: JSONObject) = JsonParser(json, parserFactory)

    fun <F> logParseError(name: String, clazz: Class<F>, error: Throwable? = null) {
        if (error == null) {
            logger.error(tag, "Cannot parse feature! name = $name, class = $clazz")
        } else {
            logger.exception(tag, error)
        }
    }

    companion object {
        private val tag = JsonFeatureProvider::class.java.simpleName
    }
}

/*
 * Reads the features object of a JSON config into a JsonFeatureProvider. createProvider builds a
 * ParserRegistryImpl from the AppComponent and this parser's mappers map. parse then hands the
 * registry's parsers to the provider and logs the result. A missing or non-object features key is
 * logged and yields ServiceResolver.empty instead of throwing.
 */
package app.model2

import app.parser.ParserRegistry
import app.parser.ParserRegistryImpl
import app.promo8.PromoController
import app.service.ServiceResolver
import component2.AppComponent
import features.JsonFeatureProvider
import org.json.JSONException
import org.json.JSONObject
import parsers.Parser
import retry.BaseParser
import java.util.concurrent.Callable

class FeaturesParser : BaseParser<PromoController, ServiceResolver, ParserRegistry>() {

    private val mappers = mutableMapOf<Class<*>, Parser<*>>()

    override fun createProvider(provider: Callable<AppComponent>): Callable<ParserRegistry> {
        return Callable { ParserRegistryImpl(provider.call(), mappers) }
    }

    override fun parse(json: JSONObject, dependencies: ParserRegistry): ServiceResolver {
        val logger = dependencies.component.logger
        return try {
            val featuresJson = json.getJSONObject("features")
            JsonFeatureProvider(
                featuresJson,
                dependencies.getParsers(),
                logger
            ).also {
                logger.debug(TAG, "result : $it")
            }
        } catch (e: JSONException) {
            logger.error(TAG, "Can't find features in json")
            ServiceResolver.empty
        }
    }

    companion object {
        private val TAG = FeaturesParser::class.java.simpleName
    }
}

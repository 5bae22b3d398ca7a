/*
 * Decodes the inapps array of a JSON config into an AppList. createProvider wraps the AppComponent
 * Callable so that a ParentWrapper is built from it only when call() runs. parse builds the list
 * with the injected Json decoder and InAppMapper, mapping each entity to one item.
 */
package app.model2

import app.parent.ParentWrapper
import app.promo.mapper.InAppMapper
import app.service.ServiceResolver
import com.dradario.custompromos.config.entities.data.inapp.InAppEntity
import component2.AppComponent
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.json.JSONObject
import retry.BaseParser
import java.util.concurrent.Callable

class InAppParser internal constructor(
        private val jsonParser: Json,
        private val inAppMapper: InAppMapper
) : BaseParser<ServiceResolver, AppList, ParentWrapper>() {

    public override fun createProvider(
        provider: Callable<AppComponent>
    ): Callable<ParentWrapper> {
        return InAppProviderCallable(provider)
    }

    override fun parse(json: JSONObject, dependencies: ParentWrapper): AppList {
        // There is no try/catch here: a missing inapps key throws JSONException, and a malformed
        // entry throws from the decoder, both straight to the caller.
        return jsonParser
            .decodeFromString<List<InAppEntity>>(json.getJSONArray("inapps").toString())
            .map(inAppMapper::mapInApp)
            .let(::AppList)
    }

    private class InAppProviderCallable(
            private val provider: Callable<AppComponent>
    ) : Callable<ParentWrapper> {

        override fun call(): ParentWrapper = ParentWrapper(provider.call())
    }
}

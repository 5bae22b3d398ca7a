package retry

import component2.AppComponent
import org.json.JSONObject
import java.util.concurrent.Callable

/**
 * One step of the config module pipeline: reads its part of the config JSON into an [O], with
 * dependencies [D] built from the SDK component. [I] is the output type of the step before it.
 */
interface Module<I, O, D> {

    fun createProvider(provider: Callable<AppComponent>): Callable<D>

    fun parse(json: JSONObject, dependencies: D): O
}

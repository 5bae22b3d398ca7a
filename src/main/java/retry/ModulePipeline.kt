/*
 * Parses a config JSON through an ordered chain of modules, keeps each module's output for lookup
 * by module class, and publishes success or failure on a replaying stream. Each module gets the
 * whole JSON plus dependencies built from the component provider, and the last module's output is
 * the published value. Failures go through fail, which counts consecutive attempts and asks the
 * loader whether to retry.
 */
package retry

import io.reactivex.functions.BiFunction
import com.dradario.custompromos.loader.ConfigResponse
import component2.AppComponent
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import modules.ModuleNotFoundException
import org.json.JSONObject
import java.util.concurrent.Callable

/**
 * Runs each accepted config response through its modules in order and publishes the outcome. When a
 * response cannot be used, the retry decider is asked with the attempt number; if it retries (by
 * feeding another response in), nothing is published for the failed one.
 */
class ModulePipeline<T> private constructor(private val modules: List<Module<*, *, *>>) {

    private val outcomes = BehaviorSubject.create<ModuleData<T>>()
    /**
     * Read and replaced under its own lock, so getModule never sees half of one response's
     * outputs.
     */
    private val results = mutableMapOf<Class<*>, Any?>()
    private var loader: BiFunction<Int, Throwable, Boolean>? = null
    private var componentProvider: Callable<AppComponent>? = null
    private var attempt = 0

    fun setLoader(loader: BiFunction<Int, Throwable, Boolean>) {
        this.loader = loader
    }

    fun setComponentProvider(provider: Callable<AppComponent>) {
        componentProvider = provider
    }

    /** Emits the latest outcome first, then every new one. */
    fun observeModules(): Observable<ModuleData<T>> = outcomes.hide()

    fun accept(response: ConfigResponse) {
        if (response.hasError()) {
            fail(response, response.error ?: IllegalStateException("Config response has an error"))
            return
        }
        // Outputs collect in a local map first, so a failure part way leaves the previous
        // response's outputs in results; two modules of the same class share one key and the later
        // one wins.
        val parsed = LinkedHashMap<Class<*>, Any?>()
        var last: Any? = null
        try {
            val json = JSONObject(response.json!!)
            // The component provider has to be set before the first accept; without it every
            // response without an error fails here.
            val provider = componentProvider ?: throw IllegalStateException("No component provider set")
            for (module in modules) {
                last = module.run(json, provider)
                parsed[module.javaClass] = last
            }
        } catch (e: Throwable) {
            fail(response, e)
            return
        }
        synchronized(results) {
            results.clear()
            results.putAll(parsed)
        }
        attempt = 0
        @Suppress("UNCHECKED_CAST")
        outcomes.onNext(ModuleData(response, last as T, null))
    }

    @Suppress("UNCHECKED_CAST")
    fun <O> getModule(clazz: Class<out Module<*, O, *>>): O = synchronized(results) {
        if (!results.containsKey(clazz)) throw ModuleNotFoundException(clazz)
        results[clazz] as O
    }

    private fun fail(response: ConfigResponse, error: Throwable) {
        attempt++
        val retried = try {
            // attempt counts failures since the last publish: two failed responses with the loader
            // answering true give it 1, then 2; a loader that is missing or throws counts as no
            // retry.
            loader?.apply(attempt, error) ?: false
        } catch (e: Exception) {
            false
        }
        if (!retried) {
            attempt = 0
            outcomes.onNext(ModuleData(response, null, error))
        }
    }

    private fun <D> Module<*, *, D>.run(json: JSONObject, provider: Callable<AppComponent>): Any? =
        parse(json, createProvider(provider).call())

    class Builder<I> internal constructor(private val modules: List<Module<*, *, *>>) {

        // The next module's input type must equal the current output type, so
        // from(a).then(b).build() gives a pipeline typed by b's output.
        fun <O> then(module: Module<I, O, *>): Builder<O> = Builder(modules + module)

        fun build(): ModulePipeline<I> = ModulePipeline(modules)
    }

    companion object {
        @JvmStatic
        fun <O> from(module: Module<*, O, *>): Builder<O> = Builder(listOf(module))
    }
}

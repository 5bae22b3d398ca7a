package features

import android.util.Log
import app.service.ServiceResolver
import features.Feature
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap

class FeatureManager(
    private val featuresSubject: vw.a_2<ServiceResolver>
) : FeatureRegistrar {

    /**
     * Values are written from subscription callbacks, whose thread depends on the scheduling in
     * FeatureParser, hence a concurrent map.
     */
    private val featureMap: MutableMap<String, Feature> = ConcurrentHashMap()
    private val disposables = wv.a_2()

    override fun <F : Feature> registerFeatures(features: List<F>) {
        features.forEach { registerFeature(it) }
    }

    /**
     * A later successful load for the same key replaces the stored feature; on error only a log
     * entry is made, and any earlier value stays.
     */
    fun <F : Feature> subscribeFeature(feature: F): wv.b_2 =
        loadFeature(feature.key, feature.javaClass)
            .o0({ featureMap[feature.key] = it }, FeatureErrorLogger<Any>(feature))

    fun <T : Feature> loadFeature(name: String, clazz: Class<T>): sv.l_2<T> {
        // The message is built but never logged
        "calling thread id = ${Thread.currentThread().id}"
        return featuresSubject.F(FeatureParser<T, Any>(name, clazz))
    }

    fun <F : Feature> registerFeature(feature: F) {
        // One subscription per registered feature is kept in disposables.
        disposables.c(subscribeFeature(feature))
    }

    private class FeatureParser<T, R>(
        private val name: String,
        private val clazz: Class<T>
    ) : yv.i_2<ServiceResolver, sv.o_2<out T>> {

        override fun apply(provider: ServiceResolver): sv.o_2<out T> =
            sv.l_2.o(Callable {
                // The message is built but never logged
                "parsing thread id = ${Thread.currentThread().id}"
                // The lookup runs inside the Callable, so it happens when the stream is
                // subscribed, not when the parser is created.
                sv.l_2.X(provider[name, clazz])
            }).s0(uw.a_2.c())
    }

    private class FeatureErrorLogger<T>(
        private val feature: Feature
    ) : yv.e_2<Throwable> {

        override fun accept(error: Throwable) {
            // Falls back to the feature's class name when the error carries no message.
            Log.e(
                tag,
                error.message ?: "feature ${feature::class.java.simpleName} not parsed",
                error
            )
        }
    }

    companion object {
        private val tag: String = FeatureManager::class.java.simpleName
    }
}

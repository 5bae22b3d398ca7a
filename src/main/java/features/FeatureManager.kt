/*
 * Loads feature objects from a BehaviorSubject of ServiceResolver and caches them by key.
 * registerFeature subscribes each feature: loadFeature flatMaps every emitted resolver through
 * FeatureParser, which looks the feature up by name on an io-scheduler thread. Each result
 * replaces that key's entry in featureMap, and errors go to FeatureErrorLogger. Because the
 * subject replays its latest resolver and stays open, every new resolver re-parses every
 * registered feature. All subscriptions are held in one CompositeDisposable.
 */
package features

import android.util.Log
import app.service.ServiceResolver
import features.Feature
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap

class FeatureManager(
    private val featuresSubject: io.reactivex.subjects.BehaviorSubject<ServiceResolver>
) : FeatureRegistrar {

    /**
     * Written from io-scheduler threads by the onNext in subscribeFeature, hence a concurrent map.
     */
    private val featureMap: MutableMap<String, Feature> = ConcurrentHashMap()
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun <F : Feature> registerFeatures(features: List<F>) {
        features.forEach { registerFeature(it) }
    }

    fun <F : Feature> subscribeFeature(feature: F): io.reactivex.disposables.Disposable =
        loadFeature(feature.key, feature.javaClass)
            .subscribe({ featureMap[feature.key] = it }, FeatureErrorLogger<Any>(feature))

    fun <T : Feature> loadFeature(name: String, clazz: Class<T>): io.reactivex.Observable<T> {
        // The message is built but never logged
        "calling thread id = ${Thread.currentThread().id}"
        return featuresSubject.flatMap(FeatureParser<T, Any>(name, clazz))
    }

    fun <F : Feature> registerFeature(feature: F) {
        disposables.add(subscribeFeature(feature))
    }

    private class FeatureParser<T : Any, R>(
        private val name: String,
        private val clazz: Class<T>
    ) : io.reactivex.functions.Function<ServiceResolver, io.reactivex.ObservableSource<out T>> {

        override fun apply(provider: ServiceResolver): io.reactivex.ObservableSource<out T> =
            io.reactivex.Observable.defer(Callable {
                // The message is built but never logged
                "parsing thread id = ${Thread.currentThread().id}"
                // defer delays the lookup until subscription, and subscribeOn runs it on an io
                // thread. Any error ends this feature's stream, so later resolvers are no longer
                // parsed for it.
                io.reactivex.Observable.just<T>(provider[name, clazz])
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    private class FeatureErrorLogger<T>(
        private val feature: Feature
    ) : io.reactivex.functions.Consumer<Throwable> {

        override fun accept(error: Throwable) {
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

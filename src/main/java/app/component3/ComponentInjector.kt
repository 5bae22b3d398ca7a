/*
 * Resolves components by class from ComponentCache entries registered in initialize. It also
 * tracks which holders use each component class, so the cache can be cleared when the last holder
 * leaves. A holder joins the tracking set when it asks for its component through
 * getComponentForContainer. It leaves through unregisterContainer or removeContainer. initialize
 * must run before any lookup, since a class without a registered cache throws
 * IllegalStateException.
 */
package app.component3

import android.app.Application
import android.view.View
import app.component4.ComponentCache
import app.component4.ComponentHolder
import app.component4.ComponentLifecycleCallbacks
import java.util.WeakHashMap

/**
 * Injector of components into views and component holders.
 *
 * A component is released once no registered holder of its class is left.
 */
object ComponentInjector {
    private val componentLazyReferences = mutableMapOf<Class<*>, ComponentCache<*>>()
    /**
     * There is one set per component class, and unregisterContainer clears the cache only when
     * this set is empty or absent.
     */
    private val containersByComponent = WeakHashMap<Class<*>, MutableSet<Any>>()

    fun <T> getComponent(componentClass: Class<*>): T {
        val cache =
            componentLazyReferences[componentClass] ?: throw IllegalStateException("Provide ComponentLazyReference for ${componentClass.name} in InjectInitializer")
        // The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
        // uses the result, not here.
        @Suppress("UNCHECKED_CAST")
        return cache.getInstance() as T
    }

    /**
     * The receiver view is never read; this function and the view-taking wrappers below resolve by
     * class alone.
     */
    fun <T> View.getComponentForView(componentClass: Class<T>): T = getComponent(componentClass)

    fun <T> componentOf(holder: ComponentHolder): T = holder.getComponentForContainer()

    fun getComponent(holder: ComponentHolder): Any = holder.getComponentForContainer<Any>()

    fun <T> getComponent(view: View, componentClass: Class<T>): T = view.getComponentForView(componentClass)

    fun <T> componentForView(view: View, componentClass: Class<T>): T = view.getComponentForView(componentClass)

    fun <T> findComponent(view: View, componentClass: Class<T>): T = view.getComponentForView(componentClass)

    fun <T> ComponentHolder.getComponentForContainer(): T {
        val componentClass = getComponentClass()
        registerContainer(this)
        return getComponent(componentClass)
    }

    fun <T> resolveComponent(componentClass: Class<*>): T = getComponent(componentClass)

    internal fun initialize(
        application: Application,
        componentLazyReferenceList: List<ComponentCache<*>>
    ) {
        componentLazyReferenceList.forEach {
            // A later cache for the same class replaces an earlier one.
            componentLazyReferences[it.componentClass] = it
        }
        application.registerActivityLifecycleCallbacks(ComponentLifecycleCallbacks())
    }

    private fun registerContainer(componentContainer: ComponentHolder) {
        val componentClass = componentContainer.getComponentClass()
        // Adds the holder to the existing set, or creates a set for the first holder; adding the
        // same holder again leaves the set unchanged.
        containersByComponent[componentClass]?.add(componentContainer)
            ?: containersByComponent.put(componentClass, mutableSetOf(componentContainer))
    }

    internal fun unregisterContainer(componentContainer: ComponentHolder) {
        removeContainer(componentContainer)
        val componentClass = componentContainer.getComponentClass()
        if (containersByComponent[componentClass].isNullOrEmpty()) {
            componentLazyReferences[componentClass]?.clear()
        }
    }

    /**
     * Drops the holder without clearing its component, for a holder that a configuration change
     * replaces with a new instance.
     */
    internal fun removeContainer(componentContainer: ComponentHolder) {
        containersByComponent[componentContainer.getComponentClass()]?.remove(componentContainer)
    }
}

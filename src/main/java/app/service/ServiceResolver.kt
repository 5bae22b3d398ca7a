/*
 * Looks up a service by name and type. The empty resolver returns null for every lookup.
 */
package app.service

interface ServiceResolver {

    operator fun <F : Any> get(name: String, clazz: Class<F>): F?

    companion object {

        val empty: ServiceResolver = object : ServiceResolver {
            override fun <F : Any> get(name: String, clazz: Class<F>): F? = null
        }
    }
}

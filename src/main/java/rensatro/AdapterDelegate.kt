/*
 * Extends the library adapter delegate with a stable item id for each position.
 */
package rensatro

abstract class AdapterDelegate<T> : com.hannesdorfmann.adapterdelegates4.AdapterDelegate<T>() {

    abstract fun getItemId(items: T, position: Int): Long
}

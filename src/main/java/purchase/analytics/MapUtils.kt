/*
 * Adds every entry of a possibly null map into the receiver and returns the receiver.
 */
package purchase.analytics

internal fun <K, V> MutableMap<K, V>.putAllIfNotNull(from: Map<out K, V>?) = apply {
    if (from != null) putAll(from)
}

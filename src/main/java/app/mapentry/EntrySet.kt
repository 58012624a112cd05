/*
 * Entry set whose typed contains check is delegated to the subclass's containsEntry.
 */
package app.mapentry

internal abstract class EntrySet<E : Map.Entry<K, V>, K, V> internal constructor() : AbstractMutableSet<E>() {
    final override fun contains(element: E): Boolean = containsEntry(element)
    abstract fun containsEntry(element: Map.Entry<K, V>): Boolean
}

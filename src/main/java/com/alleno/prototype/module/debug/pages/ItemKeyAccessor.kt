/*
 * Maps an index to the non-null key that key gives for the item there.
 */
package com.alleno.prototype.module.debug.pages

class ItemKeyAccessor(private val key: (Any?) -> Any, private val items: List<*>) :
    (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }

}

/*
 * Maps an index to the content type that contentType gives for the item at that index; an index
 * outside items throws.
 */
package com.alleno.prototype.module.debug.pages

class ItemContentTypeAccessor(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }

}

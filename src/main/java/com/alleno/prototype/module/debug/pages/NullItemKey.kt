/*
 * A key function that returns null for every item, whatever it is.
 */
package com.alleno.prototype.module.debug.pages

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

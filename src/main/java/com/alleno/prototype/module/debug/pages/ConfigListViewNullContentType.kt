/*
 * Function object that ignores its argument and always returns null.
 */
package com.alleno.prototype.module.debug.pages

object ConfigListViewNullContentType : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}

/*
 * Reusable function object that returns the name of a given config parameter.
 */
package com.alleno.prototype.module.debug.pages

import com.alleno.txutils.network.model.APPConfigParam

internal object ConfigListViewItemName : (APPConfigParam) -> String {
    override fun invoke(it: APPConfigParam): String {
        return it.name
    }
}

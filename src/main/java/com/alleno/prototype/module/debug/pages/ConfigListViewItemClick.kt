/*
 * Binds a config parameter to a callback, giving a no-argument action that reports that item.
 */
package com.alleno.prototype.module.debug.pages

import com.alleno.txutils.network.model.APPConfigParam

internal class ConfigListViewItemClick(
    private val onItemClick: (APPConfigParam) -> Unit,
    private val item: APPConfigParam
) : () -> Unit {
    override fun invoke() {
        onItemClick(item)
    }
}

/*
 * Describes one tab: its title, two icon resources and a page factory.
 */
package com.alleno.prototype.common.model

import androidx.fragment.app.Fragment

data class TabItemBean(
    val title: String,
    val iconUnselectId: Int,
    val iconSelectId: Int,
    val fragment: () -> Fragment
)

/*
 * Theme choices, each tagged with an integer code in mode.
 */
package com.alleno.txutils.ui.theme

enum class ThemeMode(val mode: Int) {
    Light(0),
    Dark(1),
    WithSystem(2)
}

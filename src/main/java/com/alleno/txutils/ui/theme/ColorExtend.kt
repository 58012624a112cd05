/*
 * Supplies theme-dependent colors for composables: each getter picks a target color from
 * getThemeMode() and returns the current frame of animateColorAsState, so these getters can only
 * be read inside composition.
 */
package com.alleno.txutils.ui.theme

import androidx.compose.animation.animateColorAsState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.alleno.txutils.R

/**
 * Each getter animates toward its target when the theme changes; only the dark theme differs.
 */
val bgGray: Color
    /**
     * Any mode other than Dark takes the else branch; the empty label only names the animation for
     * tooling.
     */
    @Composable
    get() = animateColorAsState(
        targetValue = when (getThemeMode()) {
            ThemeMode.Dark -> Color.Black
            else -> colorResource(R.color.bg_gray)
        },label = ""
    ).value

val bgSettingItem: Color
    @Composable
    get() = animateColorAsState(
        targetValue = when (getThemeMode()) {
            ThemeMode.Dark -> Color.DarkGray
            else -> Color.White
        },label = ""
    ).value

val text: Color
    @Composable
    get() = animateColorAsState(
        targetValue = when (getThemeMode()) {
            ThemeMode.Dark -> Color.White
            else -> colorResource(R.color.text_color)
        },label = ""
    ).value

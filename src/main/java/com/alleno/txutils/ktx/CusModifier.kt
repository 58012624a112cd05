/*
 * Compose modifier helpers that clip content either to the library's default rounded-corner radius
 * or to a circle.
 */
package com.alleno.txutils.ktx

import android.annotation.SuppressLint

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource

import com.alleno.txutils.R

/**
 * No inspection ComposableModifierFactory
 */
@SuppressLint("ModifierFactoryUnreferencedReceiver")
fun Modifier.cusModifier(): Modifier = composed {
    // composed defers reading the dimension resource until the modifier is applied in composition,
    // since dimensionResource must run inside a composable.
    then(Modifier.clip(roundedShape()))
}

@Composable
fun roundedShape(): RoundedCornerShape {
    // Every corner uses the same radius from R.dimen.def_corner_radius.
    return RoundedCornerShape(dimensionResource(R.dimen.def_corner_radius))
}

fun Modifier.clipCircle(): Modifier = clip(CircleShape)

/**
 * An avatar is clipped to a circle after the given size and padding.
 */
fun avatarModifier(modifier: Modifier): Modifier = modifier.clipCircle()

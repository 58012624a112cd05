/*
 * Draws the node's content and then overlays a rounded rectangle with a radial gradient centred on
 * the stored pointer position. The area stays clear near the pointer and turns black further out.
 */
package com.alleno.prototype.module.debug.pages

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.dp

internal class GlowBrushDrawer(private val pointerOffset: MutableState<Offset>):(Any?) -> Any {

   override fun invoke(drawScope: Any?): Any {
       val scope  = drawScope as ContentDrawScope
       with(scope) {
           // Content is drawn first so the gradient overlay lands on top of it.
           drawContent()

           // With no size given, the rectangle fills the whole draw area. The gradient is
           // transparent at the pointer and black from 80 dp outward.
           drawRoundRect(
               brush = Brush.radialGradient(
                   colors = listOf(Color.Transparent, Color.Black),
                   center = MainComposeStates.getPointerOffset(pointerOffset),
                   radius = 80.dp.toPx()
               ),
               cornerRadius = CornerRadius(10.dp.toPx())
           )
       }

       return Unit
    }
}

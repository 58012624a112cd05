/*
 * Drag callback for the home page that keeps the stored offset pinned to the pointer.
 */
package com.alleno.prototype.module.debug.pages

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * Moves the pointer offset to where the finger is on every drag event.
 */
internal class MainComposeDragListener(private val pointerOffset: MutableState<Offset>) :
    (PointerInputChange, Offset) -> Unit {
    /**
     * The offset becomes change.position, the pointer's place within the element, rather than
     * being moved by dragAmount. It therefore jumps to the finger instead of summing the deltas.
     */
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        MainComposeStates.setPointerOffset(pointerOffset, change.position)
    }
}

/*
 * Runs drag detection inside a pointer input block and hands every drag event to a
 * MainComposeDragListener built around the shared pointer offset state.
 */
package com.alleno.prototype.module.debug.pages

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.awaitPointerDrag(pointerOffset: MutableState<Offset>) {
    detectDragGestures(onDrag = MainComposeDragListener(pointerOffset))
}

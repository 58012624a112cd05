/*
 * Resets the pointer to the centre of the latest layout size whenever this is called with an
 * IntSize, storing it through MainComposeStates. For example, a 400 by 300 size gives Offset(200,
 * 150).
 */
package com.alleno.prototype.module.debug.pages

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

// 重置鼠标坐标到中心
internal class CenterOffsetUpdater(private val pointerOffset: MutableState<Offset>) : (Any?) -> Any {
   override fun invoke(newSize: Any?): Any {
       // The cast is unchecked, so any argument that is not an IntSize throws ClassCastException.
       val size = newSize as IntSize
        MainComposeStates.setPointerOffset(
            pointerOffset,
            Offset(
                size.width / 2f, // 设置为中心
                size.height / 2f,
            )
        )
       return Unit
    }

}

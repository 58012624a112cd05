/*
 * Adds one ComposeView child with a fixed id that renders UpdateRedDot. Its composition is
 * disposed when the view tree's lifecycle owner is destroyed, not when the view is detached.
 */
package com.alleno.prototype.widget.compose

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.alleno.prototype.R

/**
 * 用于在 xml 布局中，通过 Compose 绘制红点
 */
class UpdateRedDot4View(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    init {
        val cv = ComposeView(context).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                UpdateRedDot()
            }
        }

        cv.id = R.id.cv_update_red_dot

        addView(cv)
    }


}

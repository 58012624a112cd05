/*
 * Adds a modifier that tiles the text diagonally over the composable's area, each copy rotated
 * -45°. The watermark is drawn first, so the content is drawn on top of it.
 */
package com.alleno.prototype.widget.compose

import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.sp

/**
 * 通过 Modifier 为 Compose 组件添加水印
 */
fun Modifier.watermark(
    text: String,
    color: Color = Color.LightGray,
): Modifier = composed {
    val measurer = rememberTextMeasurer()

    val textStyle = TextStyle(
        color = color,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.Default
    )

    // With 14 sp, one character gives 14*1/2 = 7, and four characters give 28, capped at 14. The
    // sp value is used as raw pixels, so the tile step is 14*6 = 84.
    val textSizeMax = (textStyle.fontSize.value * text.length / 2).coerceAtMost(textStyle.fontSize.value)

    // 水印之间的间距倍数
    val textSpace = 6

    drawWithContent {
        for (x in 0..100) {
            for (y in 0..100) {
                val xSpace = x * textSizeMax * textSpace
                val ySpace = textSizeMax * y * textSpace
                // break leaves only the y loop, so x keeps counting to 100 without drawing once
                // xSpace exceeds the width.
                if (xSpace > size.width || ySpace > size.height) break
                withTransform({
                    // The first copy sits at (textSizeMax, 3*textSizeMax), which is (14, 42) for a
                    // step of 14, and rotates about that point.
                    translate(left = xSpace + textSizeMax, top = ySpace + textSizeMax * 3)
                    rotate(-45f, Offset(0f, 0f))
                }) {
                    drawText(
                        textMeasurer = measurer,
                        text = text,
                        style = textStyle
                    )
                }
            }
        }

        drawContent()
    }
}

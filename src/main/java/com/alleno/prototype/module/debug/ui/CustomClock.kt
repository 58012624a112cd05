/*
 * Draws an analog clock on a Canvas, with a digital HH:MM:SS readout below it, both fed from one
 * Calendar held in Compose state. A coroutine loop replaces that Calendar about once a second, and
 * each replacement recomposes the dial and the text. The hand angles convert calendar fields to
 * degrees and subtract 90, because canvas angle zero points to 3 o'clock and y grows downward.
 */
package com.alleno.prototype.module.debug.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import java.util.Calendar
import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin

/**
 * The size modifier is applied after the caller's modifier, so the dial is requested at 100dp.
 */
@Composable
fun CustomClock(modifier: Modifier = Modifier) {
    // A new Calendar instance is assigned on every tick rather than mutating the old one, so the
    // state write is seen and triggers recomposition.
    var currentTime by remember { mutableStateOf(Calendar.getInstance()) }

    // 每秒更新一次时间
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) starts this loop once, when the clock enters composition, and
        // cancels it at the suspended delay when the clock leaves.
        while (true) {
            currentTime = Calendar.getInstance()
            delay(1000) // 每秒更新
        }
    }

    // 计算时针、分针和秒针的角度
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // 画布上的时钟
        Canvas(modifier = modifier
            .size(100.dp)) {
            // 计算时钟的半径
            val clockRadius = size.minDimension / 2

            // 绘制时钟的圆形
            drawCircle(color = Color.LightGray, radius = clockRadius)

            // 秒针角度（0 度在 12 点方向）
            val secondHandAngle = (currentTime.get(Calendar.SECOND) * 6f - 90f) * Math.PI / 180
            // At second 15 the angle is 15*6-90 = 0°, with cos 1 and sin 0, so the hand points
            // right, toward 3 o'clock.
            val secondHandEnd = Offset(
                center.x + (clockRadius - 10.dp.toPx()) * cos(secondHandAngle).toFloat(),
                center.y + (clockRadius - 10.dp.toPx()) * sin(secondHandAngle).toFloat()
            )

            // 分针角度
            val minuteHandAngle = ((currentTime.get(Calendar.MINUTE) + currentTime.get(Calendar.SECOND) / 60f) * 6f - 90f) * Math.PI / 180
            // Fractional seconds move the hand smoothly. At 30:30 the angle is 30.5*6-90 = 93°,
            // just past straight down.
            val minuteHandEnd = Offset(
                center.x + (clockRadius - 15.dp.toPx()) * cos(minuteHandAngle).toFloat(),
                center.y + (clockRadius - 15.dp.toPx()) * sin(minuteHandAngle).toFloat()
            )

            // 时针角度
            val hourHandAngle =
                ((currentTime.get(Calendar.HOUR) + currentTime.get(Calendar.MINUTE) / 60f) * 30f - 90f) * Math.PI / 180
            // Calendar.HOUR runs from 0 to 11, so 30° per hour gives one turn every 12 hours. At
            // 3:30 the angle is 3.5*30-90 = 15°.
            val hourHandEnd = Offset(
                center.x + (clockRadius - 30.dp.toPx()) * cos(hourHandAngle).toFloat(),
                center.y + (clockRadius - 30.dp.toPx()) * sin(hourHandAngle).toFloat()
            )

            // 绘制时针
            drawLine(
                color = Color.Red,
                start = center,
                end = hourHandEnd,
                strokeWidth = 5.dp.toPx(),
                cap = StrokeCap.Round
            )

            // 绘制分针
            drawLine(
                color = Color.Blue,
                start = center,
                end = minuteHandEnd,
                strokeWidth = 3.dp.toPx(),
                cap = StrokeCap.Round
            )

            // 绘制秒针
            drawLine(
                color = Color.Green,
                start = center,
                end = secondHandEnd,
                strokeWidth = 1.dp.toPx(),
                cap = StrokeCap.Round
            )

            // 绘制中心圆点
            drawCircle(color = Color.White, radius = 5.dp.toPx())
        }

        // 显示当前时间
        Text(
            text = "${
                String.format(
                    Locale.getDefault(),
                    "%02d:%02d:%02d",
                    currentTime.get(Calendar.HOUR),
                    currentTime.get(Calendar.MINUTE),
                    currentTime.get(Calendar.SECOND)
                )
            }",
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

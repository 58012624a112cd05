/*
 * Shows an 8 dp red Badge that fades in and out with the Boolean LiveData supplied by
 * RedDotProvider.provider.
 */
package com.alleno.prototype.widget.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Badge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import reddot.RedDotProvider

@Composable
fun UpdateRedDot(
    modifier: Modifier = Modifier
) {
    val updateRedDotLiveData = RedDotProvider.provider?.redDotLiveData()

    // 没有数据源时不订阅，红点保持隐藏
    val updateRedDot = updateRedDotLiveData?.observeAsState()

    // The dot stays hidden both when there is no provider and when the LiveData holds no value
    // yet.
    AnimatedVisibility(
        visible = updateRedDot?.value ?: false,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
         Badge(
             modifier = modifier
                 .size(8.dp),
             containerColor = Color.Red
         )
    }
}

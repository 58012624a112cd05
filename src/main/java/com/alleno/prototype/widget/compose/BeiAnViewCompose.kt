/*
 * Compose counterpart of the filing-number label, with the same text, tap-to-open and
 * long-press-to-copy behaviour. It is shown with an animation only when the resource is not blank.
 */
package com.alleno.prototype.widget.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.alleno.prototype.R
import com.alleno.txutils.ktx.copyText
import com.alleno.txutils.ktx.openUrl
import com.alleno.txutils.ui.theme.getText

/**
 * The opt-in covers combinedClickable, which carries the experimental foundation marker.
 */
@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
@Composable
fun BeiAnViewCompose(modifier: Modifier = Modifier) {
    val beiAnNo = stringResource(id = R.string.BEI_AN_NO)

    // isNotBlank also hides a whitespace-only number, which the view version would still show.
    AnimatedVisibility(visible = beiAnNo.isNotBlank()) {
        // Padding sits before the click modifier, so taps on the outer 10 dp neither open nor
        // copy. A lineHeight of 2.em gives 2 × 12 = 24 sp lines.
        Text(
            text = "ICP备案号：$beiAnNo >",
            modifier = modifier
                .padding(10.dp)
                .combinedClickable(
                    onLongClick = {
                        copyText(beiAnNo, "ICP备案号已复制")
                    },
                    onClick = {
                        openUrl("https://beian.miit.gov.cn/")
                    }
                ),
            color = getText(),
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            lineHeight = 2.em
        )
    }
}

/*
 * Shows a modal alert card with a title, a scrollable message and a row of one to three text
 * buttons. The card sits in a full-size box inside the Compose Dialog, so contentAlignment
 * positions it there, while onDismissRequest and properties pass straight to the Dialog. Only the
 * right button is always shown; the left and middle ones appear only when their text is non-null.
 */
package com.alleno.prototype.widget.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.alleno.prototype.R

/**
 * Inner padding on all four sides of the card, applied after clip and background so it falls
 * inside the rounded colored area.
 */
private val dialogPadding = PaddingValues(16.dp)

private val bottomPadding = PaddingValues(bottom = 16.dp)

/**
 * Space below the title, separating it from the message.
 */
private val titlePadding = PaddingValues(bottom = 16.dp)

/**
 * Larger gap below the message, separating it from the button row.
 */
private val contentPadding = PaddingValues(bottom = 24.dp)

/**
 * Width bounds for the card; between them the card sizes to its content.
 */
private val minWidth = 280.dp

private val maxWidth = 560.dp

/**
 * Each button's onClick runs only the given lambda, so closing the dialog is up to the caller, for
 * example by changing the state that shows it.
 */
@Composable
fun CusAlertDialog(
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.Center,
    onDismissRequest: () -> Unit = {},
    title: String = "提示",
    content: String,
    leftButtonText: String? = null,
    leftButtonOnClick: () -> Unit = {},
    middleButtonText: String? = null,
    middleButtonOnClick: () -> Unit = {},
    rightButtonText: String = "确定",
    rightButtonOnClick: () -> Unit = {},
    properties: DialogProperties = DialogProperties(),
) {
    Dialog(onDismissRequest = onDismissRequest, properties = properties) {
        // The caller's modifier goes on this full-size box, not on the card.
        Box(
            modifier = modifier.fillMaxSize(),
            contentAlignment = contentAlignment
        ) {
            Column(
                modifier = Modifier
                    .sizeIn(
                        minWidth = minWidth,
                        maxWidth = maxWidth
                    )
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.def_corner_radius)))
                    .background(MaterialTheme.colorScheme.onPrimary)
                    .padding(dialogPadding),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = title,
                    modifier = Modifier.padding(titlePadding)
                )
                // Scrolling keeps a long message within its height cap instead of pushing the
                // buttons out of the card.
                Text(
                    text = content,
                    modifier = Modifier
                        .padding(contentPadding)
                        .sizeIn(
                            maxHeight = maxWidth
                        )
                        .verticalScroll(rememberScrollState())
                )
                // Each shown button gets weight 1f, so the width is split equally: at the 560 dp
                // maximum, 528 dp remain after 16 dp padding per side, giving three buttons 176 dp
                // each or two buttons 264 dp each.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // A null text leaves the button out entirely, and its click lambda is then
                    // never used.
                    if (null != leftButtonText) TextButton(
                        onClick = leftButtonOnClick,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                    ) {
                        Text(text = leftButtonText)
                    }
                    if (null != middleButtonText) TextButton(
                        onClick = middleButtonOnClick,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                    ) {
                        Text(text = middleButtonText)
                    }
                    // No null check here, so this button is always present and keeps its preset
                    // label unless one is passed.
                    TextButton(
                        onClick = rightButtonOnClick,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                    ) {
                        Text(text = rightButtonText)
                    }
                }
            }
        }
    }
}

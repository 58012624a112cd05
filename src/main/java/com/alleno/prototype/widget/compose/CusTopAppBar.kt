/*
 * Wraps Material3 CenterAlignedTopAppBar in a 50 dp bar with a primary-colored container and
 * onPrimary title, navigation icon and action icons. The title is plain 16 sp text, the back arrow
 * appears only when showBackIcon is true, and actions are passed through unchanged. Every
 * parameter has a default, so the @Preview annotation can call it with no arguments.
 */
package com.alleno.prototype.widget.compose

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.blankj.utilcode.util.ActivityUtils
import com.alleno.prototype.R

/**
 * 封装 CenterAlignedTopAppBar 以供统一使用
 */
@OptIn(ExperimentalMaterial3Api::class)
@Preview
@Composable
fun CusTopAppBar(
    titleText: String = "-",
    showBackIcon: Boolean = true,
    onBackClick: () -> Unit = {
        ActivityUtils.getTopActivity().finish()
    },
    actions: @Composable RowScope.() -> Unit = {},
    @SuppressLint("ModifierParameter")
    modifier: Modifier = Modifier,
) {

    // Colors are read from the current MaterialTheme, so the bar follows the caller's theme, and
    // the three content colors all use onPrimary.
    val colors = TopAppBarDefaults.topAppBarColors(
        containerColor = MaterialTheme.colorScheme.primary,
        navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
        titleContentColor = MaterialTheme.colorScheme.onPrimary,
        actionIconContentColor = MaterialTheme.colorScheme.onPrimary
    )

    // The caller's modifier comes first and height(50.dp) is appended, so a height already set by
    // the caller takes precedence over 50 dp.
    CenterAlignedTopAppBar(
        title = {
            Text(
                text = titleText,
                fontSize = 16.sp
            )
        },
        modifier = modifier
            .height(50.dp),
        navigationIcon = {
            if (showBackIcon) {
                // Without a caller-supplied onBackClick, a tap runs the default, which calls
                // finish() on the top activity.
                IconButton(onClick = { onBackClick() }) {
                    // With no tint given, the icon uses LocalContentColor, which the
                    // navigationIcon slot sets to navigationIconContentColor.
                    Icon(
                        contentDescription = "",
                        painter = painterResource(id = R.drawable.cvc_icon_arrow_back)
                    )
                }
            }
        },
        actions = actions,
        colors = colors
    )
}

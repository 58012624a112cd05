/*
 * Delegates everything to CusTopAppBar: the back action is onNavigateClick, and onTitleClick rides
 * on a clickable modifier passed to the bar.
 */
package com.alleno.prototype.module.setting.activity

import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.alleno.prototype.widget.compose.CusTopAppBar

/** The settings screens' title bar: a back arrow and a title that can be tapped. */
@Composable
fun TitleView(title: String, onTitleClick: () -> Unit, onNavigateClick: () -> Unit) {
    CusTopAppBar(titleText = title, onBackClick = onNavigateClick, modifier = Modifier.clickable { onTitleClick() })
}

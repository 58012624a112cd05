/*
 * Renders the personal page as a Scaffold holding one vertically scrolling column of full-width
 * tappable rows. The first row shows the user's avatar, name and employee ID, read from
 * UserInfoViewModel. Each later row has an icon, a label and a trailing chevron, and its click
 * handler starts one destination: an Activity, a fixed web page through RouterHelper, the
 * CaSignManager screen, or a static start() helper. Rows share no state; the view model and the
 * background color are the only shared inputs, and the rows appear on screen in the order they are
 * written.
 */
package com.alleno.prototype.module.debug.pages

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.alleno.prototype.R
import com.alleno.prototype.AboutActivityCompose
import com.alleno.prototype.module.debug.vm.UserInfoViewModel
import com.alleno.prototype.module.personal.activity.PersonalInfoActivity
import com.alleno.prototype.module.setting.activity.SettingActivity
import com.alleno.prototype.module.setting.activity.SettingThemeActivity
import com.alleno.txutils.ktx.avatarModifier
import com.alleno.txutils.ui.theme.getText
import app.ca.CaSignManager
import app.config.RouterHelper

/**
 * The opt-in is required because Glide's Compose GlideImage is an experimental API. The vm
 * parameter defaults to viewModel(), which returns the instance scoped to the nearest
 * ViewModelStoreOwner, so recompositions reuse the same object.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun PersonCompose(vm:UserInfoViewModel = viewModel()) {
    // Delegated through a read-only val and remembered with the initial value false, so the
    // animated container color below targets secondaryContainer; primaryContainer is chosen only
    // when this is true.
    val isHighlighted by remember { mutableStateOf(false) }
    // The top bar slot is empty, and innerPadding is still applied to the column so content stays
    // clear of any space the Scaffold reserves.
    Scaffold(topBar = { }, containerColor =  animateColorAsState(
        if (isHighlighted)
            MaterialTheme.colorScheme.primaryContainer
        else
            MaterialTheme.colorScheme.secondaryContainer,
        label = ""
    ).value, content = { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Modifier order matters: the top padding comes before background, so the 10.dp gap is
            // drawn in the Scaffold container color, not in surface, and acts as a separator.
            // clickable comes last, so the whole surface band, but not the gap, is the tap target
            // that opens PersonalInfoActivity.
            Row(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .clickable(onClick = {
                        ActivityUtils.startActivity(PersonalInfoActivity::class.java)
                    }),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Padding is applied inside the 70.dp size, so the avatar image itself is drawn at
                // 70 - 2×10 = 50.dp. The loaded model comes from vm.avatar, and
                // ContentScale.Crop fills that square without letterboxing.
                GlideImage(
                    model = vm.avatar,
                    contentDescription = "用户头像",
                    modifier = avatarModifier(Modifier
                        .size(70.dp)
                        .padding(10.dp)),
                    contentScale = ContentScale.Crop
                )
                // Stacks name above employeeId, both colored by getText() so they follow the
                // theme's text color.
                Column {
                    Text(text = vm.name, color = getText())
                    Text(text = vm.employeeId, color = getText())
                }
                // Because the Row fills the width, a weight of 1f on the spacer takes all
                // remaining space and pushes the chevron to the trailing edge whatever the text
                // length.
                Spacer(Modifier.weight(1f))
                // Unlike the chevrons in the other rows, this one has a content description from a
                // string resource, so accessibility services announce it; the others pass null and
                // are skipped.
                Icon(
                    painter = painterResource(id = R.drawable.ic_right),
                    stringResource(id = R.string.def_content_description), modifier = Modifier.padding(end = 10.dp)
                )
            }
            // Same row layout as the profile row, but it launches SettingActivity through
            // ActivityUtils instead.
            Row(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .clickable(onClick = {
                        ActivityUtils.startActivity(SettingActivity::class.java)
                    }),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // size(50.dp) then padding(10.dp) leaves 50 − 2×10 = 30.dp for the icon. Because
                // clip comes after the padding, the rounded corners from def_corner_radius apply
                // to that 30.dp area, not to the outer 50.dp box.
                Image(
                    painterResource(id = R.drawable.icon_setting),
                    contentDescription = null,
                    modifier = Modifier
                        .size(50.dp)
                        .padding(10.dp)
                        .clip(RoundedCornerShape(dimensionResource(id = R.dimen.def_corner_radius)))
                )
                // A fixed 14.sp font size keeps the menu labels uniform, while the profile texts
                // use the default size.
                Text(text = "设置", color = getText(), fontSize = 14.sp)
                Spacer(Modifier.weight(1f))
                Icon(
                    painterResource(id = R.drawable.ic_right),
                    contentDescription = null, modifier = Modifier.padding(end = 10.dp)
                )
            }
            // This row uses a top padding of only 1.dp, so it sits almost flush under the settings
            // row and the two read as one group, with a thin line of container color between them.
            // Its click hands a fixed web address to RouterHelper.startViewIntent and does not
            // start a local Activity.
            Row(
                modifier = Modifier
                    .padding(top = 1.dp)
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .clickable(onClick = {
                        RouterHelper.startViewIntent("https://news.example/#/newsDetail?id=24498")
                    }),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Uses the same 30.dp drawn-icon sizing and corner clip as the settings row, so
                // the icons line up vertically.
                Image(
                    painter = painterResource(id = R.drawable.icon_question),
                    contentDescription = null,
                    modifier = Modifier
                        .size(50.dp)
                        .padding(10.dp)
                        .clip(RoundedCornerShape(dimensionResource(id = R.dimen.def_corner_radius)))
                )
                Text(text = "常见问题", color = getText(), fontSize = 14.sp)
                Spacer(Modifier.weight(1f))
                Icon(
                    painterResource(id = R.drawable.ic_right),
                    contentDescription = null, modifier = Modifier.padding(end = 10.dp)
                )
            }
            // Tapping calls openCaManager on the CaSignManager instance returned by getInstance(),
            // and the Compose tree does not handle any result.
            Row(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .clickable(onClick = {
                        CaSignManager.getInstance().openCaManager()
                    }),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // This icon is loaded from mipmap rather than drawable, and painterResource
                // accepts either.
                Image(
                    painter = painterResource(id = R.mipmap.icon_dzqm),
                    contentDescription = null,
                    modifier = Modifier
                        .size(50.dp)
                        .padding(10.dp)
                        .clip(RoundedCornerShape(dimensionResource(id = R.dimen.def_corner_radius)))
                )
                Text(text = "电子签名", color = getText(), fontSize = 14.sp)
                Spacer(Modifier.weight(1f))
                Icon(
                    painterResource(id = R.drawable.ic_right),
                    contentDescription = null, modifier = Modifier.padding(end = 10.dp)
                )
            }
            // Starts the theme screen through SettingThemeActivity's own static start(), so the
            // Intent is built by that helper rather than by ActivityUtils here.
            Row(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .clickable(onClick = {
                        SettingThemeActivity.start()
                    }),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Reuses the icon_setting drawable from the settings row.
                Image(
                    painterResource(id = R.drawable.icon_setting),
                    contentDescription = null,
                    modifier = Modifier
                        .size(50.dp)
                        .padding(10.dp)
                        .clip(RoundedCornerShape(dimensionResource(id = R.dimen.def_corner_radius)))
                )
                Text(text = "主题", color = getText(), fontSize = 14.sp)
                Spacer(Modifier.weight(1f))
                Icon(
                    painterResource(id = R.drawable.ic_right),
                    contentDescription = null, modifier = Modifier.padding(end = 10.dp)
                )
            }
            // Last row in the column. Like the theme row, it starts its screen through a static
            // start() helper.
            Row(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .clickable(onClick = {
                        AboutActivityCompose.start()
                    }),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Again the icon_setting drawable, with the same 30.dp sizing and corner clip as
                // the rows above.
                Image(
                    painterResource(id = R.drawable.icon_setting),
                    contentDescription = null,
                    modifier = Modifier
                        .size(50.dp)
                        .padding(10.dp)
                        .clip(RoundedCornerShape(dimensionResource(id = R.dimen.def_corner_radius)))
                )
                Text(text = "关于", color = getText(), fontSize = 14.sp)
                Spacer(Modifier.weight(1f))
                // Every chevron keeps 10.dp of end padding so it does not touch the screen edge.
                // Because this is the last child, the scroll range ends at this row's bottom.
                Icon(
                    painterResource(id = R.drawable.ic_right),
                    contentDescription = null, modifier = Modifier.padding(end = 10.dp)
                )
            }
        }

    })
}

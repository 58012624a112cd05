/*
 * Shows an appearance settings screen where the theme mode can be set to follow the system or be
 * chosen by hand as light or dark. afterOnCreate gets VMSettingTheme and collects its theme mode
 * flow into Compose state. It passes the resulting int into Content, along with a callback that
 * forwards each chosen ThemeMode to updateThemeMode. Content keeps no state of its own: it draws
 * everything from the themeMode integer and reports choices through onThemeModeChange. The screen
 * therefore changes only when the flow emits a new value.
 */
package com.alleno.prototype.module.setting.activity

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.blankj.utilcode.util.ActivityUtils
import com.alleno.prototype.common.base.BaseActivity
import com.alleno.prototype.module.setting.vm.VMSettingTheme
import com.alleno.txutils.ktx.isDarkMode
import com.alleno.txutils.ui.theme.AppTheme
import com.alleno.txutils.ui.theme.ThemeMode
import com.alleno.txutils.ui.theme.getBgGray
import com.alleno.txutils.ui.theme.getBgSettingItem
import com.alleno.txutils.ui.theme.getThemeModeValue

/**
 * 页面说明：外观设置
 */
class SettingThemeActivity : BaseActivity() {

    companion object {

        /**
         * Starts this screen with no extras; nothing is passed in because the current mode is read
         * from the view model.
         */
        fun start() {
            ActivityUtils.startActivity(SettingThemeActivity::class.java)
        }

    }


    /**
     * Builds the Compose tree inside AppTheme. The view model is obtained during composition, so
     * it is scoped to this activity and the same instance is returned on recomposition.
     */
    override fun afterOnCreate(savedInstanceState: Bundle?) {
        setContent {
            AppTheme {
                Surface {
                    viewModel<VMSettingTheme>().run {
                        // getThemeModeValue() is the initial value, so the first frame already has
                        // a mode to draw before the flow emits anything.
                        val themeMode by themeModeFlow().collectAsState(getThemeModeValue())
                        Content(themeMode) { updateThemeMode(it) }
                    }
                }
            }
        }
    }

    /**
     * Draws the screen from themeMode alone. When onThemeModeChange is null, the switch and rows
     * still render but tapping them changes nothing.
     */
    @Composable
    fun Content(
        themeMode: Int,
        onThemeModeChange: ((ThemeMode) -> Unit)? = null
    ) {
        // The title label maps the int: Light.mode and Dark.mode get their own labels, and any
        // other value, including WithSystem.mode or an unknown int, falls to the follow-system
        // label. Back navigation finishes the host only if the context is an Activity; title
        // clicks do nothing.
        Scaffold(topBar = {
            val context = LocalContext.current
            TitleView(
                title = "当前版本：" + when (themeMode) {
                    ThemeMode.Light.mode -> "普通模式"
                    ThemeMode.Dark.mode -> "深色模式"
                    else -> "跟随系统"
                },
                onTitleClick = {
                }, onNavigateClick = {
                    (context as? Activity)?.finish()
                })
        }, containerColor = getBgGray()
        ) { paddingValues ->
            Column(
                Modifier
                    .padding(top = paddingValues.calculateTopPadding())
                    .fillMaxSize()
            ) {
                Row(
                    Modifier
                        .background(getBgSettingItem())
                        .sizeIn(minHeight = 50.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "跟随系统",
                        modifier = Modifier.padding(start = 10.dp),
                        fontSize = 14.sp
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // Checked only when the mode equals WithSystem.mode. Turning it on sends
                    // WithSystem. Turning it off sends Dark if isDarkMode() is true at that moment
                    // and Light otherwise, so the manual choice starts from whatever isDarkMode()
                    // reports.
                    Switch(
                        checked = themeMode == ThemeMode.WithSystem.mode,
                        onCheckedChange = {
                            onThemeModeChange?.invoke(if (it) ThemeMode.WithSystem else if (isDarkMode()) ThemeMode.Dark else ThemeMode.Light)
                        },
                        Modifier.padding(end = 10.dp)
                    )
                }
                // The manual section is hidden while following the system. It animates in once the
                // mode is anything else, so the Light and Dark rows appear only when one of them
                // is selected.
                AnimatedVisibility(visible = themeMode != ThemeMode.WithSystem.mode) {
                    Column {
                        Row(modifier = Modifier
                            .fillMaxWidth(), content = {
                            Text(
                                text = "手动选择",
                                modifier = Modifier
                                    .padding(start = 10.dp),
                                color = MaterialTheme.colorScheme.secondary,
                                fontSize = 14.sp
                            )
                        })
                        // The whole row is the tap target and sends Light. Its checkbox has
                        // onCheckedChange set to null, so it only shows state and does not take
                        // the tap itself.
                        Row(
                            Modifier
                                .background(getBgSettingItem())
                                .sizeIn(minHeight = 50.dp)
                                .clickable {
                                    onThemeModeChange?.invoke(ThemeMode.Light)
                                },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "普通模式",
                                modifier = Modifier.padding(10.dp),
                                fontSize = 14.sp
                            )
                            Spacer(modifier = Modifier.weight(1f))
                            // The tick comes only from themeMode, so it moves only after the new
                            // mode comes back through the view model's flow.
                            Checkbox(
                                checked = themeMode == ThemeMode.Light.mode,
                                onCheckedChange = null,
                                modifier = Modifier.padding(end = 10.dp)
                            )
                        }
                        // The 1dp top padding is applied before the background, so it leaves an
                        // uncoloured strip. The gray screen background shows through it as a
                        // divider between the two options.
                        Row(
                            Modifier
                                .padding(top = 1.dp)
                                .background(getBgSettingItem())
                                .sizeIn(minHeight = 50.dp)
                                .clickable {
                                    // Sends Dark, the same way as the Light row above it.
                                    onThemeModeChange?.invoke(ThemeMode.Dark)
                                },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "深色模式",
                                modifier = Modifier.padding(10.dp),
                                fontSize = 14.sp
                            )
                            Spacer(modifier = Modifier.weight(1f))
                            Checkbox(
                                checked = themeMode == ThemeMode.Dark.mode,
                                onCheckedChange = null,
                                modifier = Modifier.padding(end = 10.dp)
                            )
                        }
                    }
                }
            }
        }
    }
}

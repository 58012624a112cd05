/*
 * Builds the debug menu as a Compose screen with a bottom navigation bar. The selected page index
 * is the only state. rememberSaveable keeps it across configuration changes and activity
 * recreation, and the content area switches on it. The four labels map by position to pages 0 to
 * 3. The fifth item never becomes selected; it only starts the IM test activity.
 */
package com.alleno.prototype.module.debug

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.alleno.prototype.common.base.BaseActivity
import com.alleno.prototype.module.debug.pages.FunCompose
import com.alleno.prototype.module.debug.pages.MainCompose
import com.alleno.prototype.module.debug.pages.PatientCompose
import com.alleno.prototype.module.debug.pages.PersonCompose
import com.alleno.txutils.ui.theme.AppTheme

/**
 * The debug menu (route "/debug/MiddlerWareActivity"): the home, playground, personal and patient
 * pages under a bottom bar, whose last item opens the IM debug screen.
 */
class MiddlerWareActivity : BaseActivity() {
    override fun afterOnCreate(savedInstanceState: Bundle?) {
        setContent {
            AppTheme {
                // Index into the four labels below; it starts at 0, the home page.
                var page by rememberSaveable { mutableIntStateOf(0) }
                Scaffold(bottomBar = {
                    NavigationBar {
                        // Order matters: forEachIndexed ties each label's position to the when
                        // branch with the same number. Reordering the labels without the branches
                        // would show the wrong page.
                        listOf("首页", "功能", "我的", "患者").forEachIndexed { index, label ->
                            NavigationBarItem(selected = page == index, onClick = { page = index },
                                icon = {}, label = { Text(label) })
                        }
                        // Always unselected and never changes page, so the current page stays as
                        // it was behind the new activity.
                        NavigationBarItem(selected = false, icon = {}, label = { Text("IM") }, onClick = {
                            startActivity(Intent(this@MiddlerWareActivity, NIMTestActivity::class.java))
                        })
                    }
                }) { padding ->
                    Box(Modifier.padding(padding)) {
                        // else catches 3 and any other value, so an out-of-range index shows the
                        // patient page instead of nothing.
                        when (page) {
                            0 -> MainCompose()
                            1 -> FunCompose()
                            2 -> PersonCompose()
                            else -> PatientCompose()
                        }
                    }
                }
            }
        }
    }
}

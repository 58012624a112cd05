/*
 * Launches the appearance screen with `ActivityScenario`, and the empty Compose rule finds its
 * nodes. The stored choice is read back from DataStore under "themeMode". The screen starts with
 * the follow-system switch off. Picking dark saves the dark mode value, and then turning the
 * switch on saves the follow-system value and removes the manual dark option.
 */
package com.alleno.prototype.module.setting.activity

import android.content.Context
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.alleno.prototype.TestServer
import com.alleno.txutils.ui.theme.ThemeMode
import com.alleno.txutils.util.getDataStoreSync
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The appearance screen: a manual light or dark choice, or following the system, kept in DataStore. */
@RunWith(AndroidJUnit4::class)
class SettingThemeActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        TestServer.fresh()
    }

    /**
     * Reads -1 when no theme choice has been stored yet.
     */
    private fun saved() = context.getDataStoreSync("themeMode", -1)

    @Test
    fun darkThenFollowingTheSystemIsKept() {
        ActivityScenario.launch(SettingThemeActivity::class.java)
        compose.onNode(isToggleable()).assertIsOff()
        compose.onNodeWithText("深色模式").performClick()
        // Saving is asynchronous, so the stored value is awaited rather than asserted straight
        // after the click.
        TestServer.await { saved() == ThemeMode.Dark.mode }
        // The screen's only toggleable node is the follow-system switch; turning it on replaces
        // the manual choice.
        compose.onNode(isToggleable()).performClick()
        TestServer.await { saved() == ThemeMode.WithSystem.mode }
        compose.onNode(isToggleable()).assertIsOn()
        compose.onNodeWithText("深色模式").assertDoesNotExist()
    }
}

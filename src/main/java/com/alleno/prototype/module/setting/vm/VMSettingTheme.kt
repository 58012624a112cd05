/*
 * Reading goes through a DataStore flow that falls back to the current theme value. A change is
 * set through setThemeModeValue at once and then written to DataStore in the view model's scope,
 * so a write still pending when the view model is cleared is cancelled.
 */
package com.alleno.prototype.module.setting.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alleno.txutils.ui.theme.ThemeMode
import com.alleno.txutils.ui.theme.getThemeModeValue
import com.alleno.txutils.ui.theme.setThemeModeValue
import com.alleno.txutils.util.getDataStore
import com.alleno.txutils.util.putDataStore
import com.blankj.utilcode.util.Utils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** The appearance setting: the saved theme mode (DataStore "themeMode") and its change. */
class VMSettingTheme : ViewModel() {
    fun themeModeFlow(): Flow<Int> = Utils.getApp().getDataStore("themeMode", getThemeModeValue())

    fun updateThemeMode(mode: ThemeMode) {
        setThemeModeValue(mode.mode)
        viewModelScope.launch { Utils.getApp().putDataStore("themeMode", mode.mode) }
    }
}

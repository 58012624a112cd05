/*
 * Builds the app's Material 3 theme and keeps the choice between light and dark mode in file-level
 * state. initDefAppTheme seeds themeMode from DataStore. AppTheme then uses that value as the
 * starting point while it collects the stored mode as a flow, maps the mode code to isDarkTheme
 * and picks one of the two fixed color schemes. It wraps content with the custom ripple and with
 * overscroll turned off, then colors the status bar to match.
 */
@file:Suppress("DEPRECATION_ERROR", "DEPRECATION")
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package com.alleno.txutils.ui.theme

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import com.blankj.utilcode.util.BarUtils
import com.alleno.txutils.util.getDataStore
import com.alleno.txutils.util.getDataStoreSync

/**
 * Plain field, not Compose state: AppTheme writes it during composition and getThemeMode reads it,
 * so it holds the result of the last AppTheme composition.
 */
private var isDarkTheme = false
private val lightColorScheme = lightColorScheme( // 浅色样式预设
    primary = ColorPalette.lightPrimary(),
    onPrimary = ColorPalette.lightOnPrimary(),
    primaryContainer = ColorPalette.lightPrimaryContainer(),
    onPrimaryContainer = ColorPalette.lightOnPrimaryContainer(),
    inversePrimary = ColorPalette.lightInversePrimary(),
    secondary = ColorPalette.lightSecondary(),
    onSecondary = ColorPalette.lightOnSecondary(),
    secondaryContainer = ColorPalette.lightSecondaryContainer(),
    onSecondaryContainer = ColorPalette.lightOnSecondaryContainer(),
    tertiary = ColorPalette.lightTertiary(),
    onTertiary = ColorPalette.lightOnTertiary(),
    tertiaryContainer = ColorPalette.lightTertiaryContainer(),
    onTertiaryContainer = ColorPalette.lightOnTertiaryContainer(),
    background = ColorPalette.lightBackground(),
    onBackground = ColorPalette.lightOnBackground(),
    surface = ColorPalette.lightSurface(),
    onSurface = ColorPalette.lightOnSurface(),
    surfaceVariant = ColorPalette.lightSurfaceVariant(),
    onSurfaceVariant = ColorPalette.lightOnSurfaceVariant(),
    surfaceTint = ColorPalette.lightSurfaceTint(),
    inverseSurface = ColorPalette.lightInverseSurface(),
    inverseOnSurface = ColorPalette.lightInverseOnSurface(),
    error = ColorPalette.lightError(),
    onError = ColorPalette.lightOnError(),
    errorContainer = ColorPalette.lightErrorContainer(),
    onErrorContainer = ColorPalette.lightOnErrorContainer(),
    outline = ColorPalette.lightOutline(),
    outlineVariant = ColorPalette.lightOutlineVariant(),
    scrim = ColorPalette.lightScrim()
)
private val darkColorScheme = darkColorScheme( // 深色样式预设
    primary = ColorPalette.darkPrimary(),
    onPrimary = ColorPalette.darkOnPrimary(),
    primaryContainer = ColorPalette.darkPrimaryContainer(),
    onPrimaryContainer = ColorPalette.darkOnPrimaryContainer(),
    inversePrimary = ColorPalette.darkInversePrimary(),
    secondary = ColorPalette.darkSecondary(),
    onSecondary = ColorPalette.darkOnSecondary(),
    secondaryContainer = ColorPalette.darkSecondaryContainer(),
    onSecondaryContainer = ColorPalette.darkOnSecondaryContainer(),
    tertiary = ColorPalette.darkTertiary(),
    onTertiary = ColorPalette.darkOnTertiary(),
    tertiaryContainer = ColorPalette.darkTertiaryContainer(),
    onTertiaryContainer = ColorPalette.darkOnTertiaryContainer(),
    background = ColorPalette.darkBackground(),
    onBackground = ColorPalette.darkOnBackground(),
    surface = ColorPalette.darkSurface(),
    onSurface = ColorPalette.darkOnSurface(),
    surfaceVariant = ColorPalette.darkSurfaceVariant(),
    onSurfaceVariant = ColorPalette.darkOnSurfaceVariant(),
    surfaceTint = ColorPalette.darkSurfaceTint(),
    inverseSurface = ColorPalette.darkInverseSurface(),
    inverseOnSurface = ColorPalette.darkInverseOnSurface(),
    error = ColorPalette.darkError(),
    onError = ColorPalette.darkOnError(),
    errorContainer = ColorPalette.darkErrorContainer(),
    onErrorContainer = ColorPalette.darkOnErrorContainer(),
    outline = ColorPalette.darkOutline(),
    outlineVariant = ColorPalette.darkOutlineVariant(),
    scrim = ColorPalette.darkScrim()
)
/**
 * Stored mode code, Light until initDefAppTheme runs. AppTheme's collector keeps it in step with
 * DataStore, so it also serves as the fallback for later getDataStore and collectAsState calls.
 */
private var themeMode: Int = ThemeMode.Light.mode // 当前主题模式

/**
 * Shared by every caller, since getCustomRippleTheme returns this single instance and AppTheme
 * installs it through LocalRippleTheme.
 */
private val customRippleTheme = object : RippleTheme {
    @Composable
    override fun defaultColor():Color {
        // Used as the ripple color only where a component gives none of its own.
        return Color.Transparent
    }
    @Composable
    override fun rippleAlpha():RippleAlpha =
        RippleAlpha(
            pressedAlpha = 0.12f, // 按下时的透明度
            focusedAlpha = 0.12f, // 焦点状态的透明度
            draggedAlpha = 0.16f, // 拖动状态的透明度
            hoveredAlpha = 0.0f // 悬停状态的透明度
        )
}
/**
 *  获取自定义Material Ui波纹风格
 */
fun getCustomRippleTheme(): RippleTheme {
    return customRippleTheme
}

/**
 * 获取当前主题模式
 */
fun getThemeModeValue(): Int {
    return themeMode
}

@Composable
fun getThemeMode(): ThemeMode {
    // Reads the resolved flag, not themeMode, so WithSystem comes back as Light or Dark according
    // to the system setting.
    return when (isDarkTheme) {
        true -> ThemeMode.Dark
        false -> ThemeMode.Light
    }
}

/**
 * 从DataStore同步读取已保存的主题模式
 */
fun initDefAppTheme(context: Context){
    val default = ThemeMode.Light.mode
    // Call this before the first AppTheme so the first frame uses the saved mode; with nothing
    // saved, the result is Light.
    themeMode = context.getDataStoreSync("themeMode", default)
}
fun setThemeModeValue(code: Int) {
    // Changes only the in-memory value and does not write to DataStore.
    themeMode = code
}
@Composable
fun AppTheme(
    useDarkTheme: Boolean? = null,
    content: @Composable () -> Unit
) {
    // With an explicit flag, DataStore is never read and themeMode stays untouched.
    if (useDarkTheme != null) { //  开发者自定义
        isDarkTheme = useDarkTheme
    }else{
        val ctx = LocalContext.current
        val value = ctx.getDataStore("themeMode", themeMode)
        // 当Preferences 数据改变后同步themeMode
        LaunchedEffect("DefThemeMode"){
            value.collect {  code->
                setThemeModeValue(code)
            }
        }
        // Starting from themeMode means that if initDefAppTheme loaded Dark, the first frame is
        // already dark instead of light until the flow emits.
        val collectAsState = value.collectAsState(themeMode)
        // Codes outside the three known modes fall back to light.
        isDarkTheme = when(collectAsState.value){
            ThemeMode.Light.mode -> false
            ThemeMode.Dark.mode -> true
            ThemeMode.WithSystem.mode -> isSystemInDarkTheme()
            else -> false
        }
    }
    // 创建主题样式
    MaterialTheme(
        colorScheme = if(!isDarkTheme) lightColorScheme else darkColorScheme,
        content = {
            CompositionLocalProvider(
                LocalOverscrollConfiguration provides null, // 关闭溢出的滚动效果
                LocalRippleTheme provides getCustomRippleTheme()
            ) {
                content()
            }
        }
    )
    // Contexts that are not an Activity skip the status-bar styling.
    val activity = LocalContext.current as? Activity
    // 统一沉浸式状态栏样式和字体颜色
    activity?.let {
        // Runs on every composition of AppTheme. Light mode is set only when the theme is light,
        // which gives status bar text that contrasts with the bar.
        BarUtils.setStatusBarColor(activity, getBgGray().toArgb())
        BarUtils.setStatusBarLightMode(activity,!isDarkTheme)
    }
}

/**
 * Composable accessors. getBgGray also supplies the status bar color in AppTheme.
 */
@Composable fun getBgGray() = bgGray
@Composable fun getBgSettingItem() = bgSettingItem
@Composable fun getText() = text

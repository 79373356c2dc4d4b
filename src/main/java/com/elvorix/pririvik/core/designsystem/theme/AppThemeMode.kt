/*
 * Lists the three theme modes with their saved keys and label keys. It also turns a mode plus the
 * system dark setting into a dark-or-light decision and declares the interface for storing the
 * choice.
 */
package com.elvorix.pririvik.core.designsystem.theme

import com.elvorix.pririvik.core.i18n.TranslationKey

/**
 * persistenceKey is written to preferences; changing one makes previously saved choices unreadable.
 */
enum class AppThemeMode(
    val persistenceKey: String,
    val labelKey: TranslationKey,
) {
    Light("light", TranslationKey.ThemeModeLight),
    Dark("dark", TranslationKey.ThemeModeDark),
    System("system", TranslationKey.ThemeModeSystem),
}

/**
 * Only System follows the device. Light always gives false and Dark always gives true, whatever
 * systemDarkTheme is.
 */
fun resolveDarkTheme(
    themeMode: AppThemeMode,
    systemDarkTheme: Boolean,
): Boolean =
    when (themeMode) {
        AppThemeMode.Light -> false
        AppThemeMode.Dark -> true
        AppThemeMode.System -> systemDarkTheme
    }

interface AppThemePreferenceStore {
    fun savedThemeMode(): AppThemeMode?

    fun saveThemeMode(themeMode: AppThemeMode)
}

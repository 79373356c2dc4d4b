/*
 * Keeps the current theme mode as an observable StateFlow. The starting value comes from the
 * optional preference store, or System when no store is given. Each change is persisted to that
 * store.
 */
package com.elvorix.pririvik.core.designsystem.theme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ThemeModeManager(
    private val themePreferenceStore: AppThemePreferenceStore? = null,
) {
    private val _currentThemeMode = MutableStateFlow(
        themePreferenceStore?.savedThemeMode() ?: AppThemeMode.System,
    )
    val currentThemeMode: StateFlow<AppThemeMode> = _currentThemeMode.asStateFlow()

    fun setThemeMode(themeMode: AppThemeMode) {
        // Returning early on an unchanged mode skips a redundant store write.
        if (_currentThemeMode.value == themeMode) return
        _currentThemeMode.value = themeMode
        // The store is written after the flow updates, so collectors see the new mode before it is
        // saved.
        themePreferenceStore?.saveThemeMode(themeMode)
    }
}

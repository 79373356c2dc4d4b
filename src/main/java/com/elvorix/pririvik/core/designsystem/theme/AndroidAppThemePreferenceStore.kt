/*
 * Saves the chosen theme mode under its persistenceKey in a private SharedPreferences file of its
 * own. It reads the mode back by matching that key against the enum entries.
 */
package com.elvorix.pririvik.core.designsystem.theme

import android.content.Context
import android.content.SharedPreferences

class AndroidAppThemePreferenceStore(
    context: Context,
) : AppThemePreferenceStore {
    /**
     * The application context is used so the store never keeps an activity alive.
     */
    private val preferences: SharedPreferences = context.applicationContext.getSharedPreferences(
        PreferencesName,
        Context.MODE_PRIVATE,
    )

    /**
     * Gives null when nothing was saved or when the stored text matches no current AppThemeMode
     * key.
     */
    override fun savedThemeMode(): AppThemeMode? =
        preferences.getString(KeyThemeMode, null)?.let { key ->
            AppThemeMode.entries.firstOrNull { mode -> mode.persistenceKey == key }
        }

    override fun saveThemeMode(themeMode: AppThemeMode) {
        // apply writes asynchronously, so the call returns before the value reaches disk.
        preferences.edit()
            .putString(KeyThemeMode, themeMode.persistenceKey)
            .apply()
    }

    private companion object {
        const val PreferencesName = "pririvik_theme"
        const val KeyThemeMode = "theme_mode"
    }
}

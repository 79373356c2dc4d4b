/*
 * Keeps the chosen app language in private SharedPreferences as its persistence key and maps it
 * back to an AppLanguage on read.
 */
package com.elvorix.pririvik.core.i18n

import android.content.Context
import android.content.SharedPreferences

class AndroidAppLanguagePreferenceStore(
    context: Context,
) : AppLanguagePreferenceStore {
    /**
     * The application context is used, so the store does not keep a shorter-lived context alive.
     */
    private val preferences: SharedPreferences = context.applicationContext.getSharedPreferences(
        PreferencesName,
        Context.MODE_PRIVATE,
    )

    /**
     * Null when nothing is saved or the stored code matches no language.
     */
    override fun savedLanguage(): AppLanguage? =
        preferences.getString(KeyLanguage, null)?.let(::appLanguageFromPersistenceKey)

    override fun saveLanguage(language: AppLanguage) {
        // apply() writes to disk in the background, but later reads from these preferences already
        // see the new value.
        preferences.edit()
            .putString(KeyLanguage, language.persistenceKey)
            .apply()
    }

    private companion object {
        const val PreferencesName = "pririvik_language"
        const val KeyLanguage = "language"
    }
}

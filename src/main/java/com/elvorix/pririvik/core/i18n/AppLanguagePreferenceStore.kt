/*
 * Stores the chosen app language; null means none is saved.
 */
package com.elvorix.pririvik.core.i18n

interface AppLanguagePreferenceStore {
    fun savedLanguage(): AppLanguage?
    fun saveLanguage(language: AppLanguage)
}

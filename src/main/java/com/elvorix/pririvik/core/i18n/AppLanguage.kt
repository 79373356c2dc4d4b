/*
 * Lists the supported app languages, each with the short code used for persistence and the
 * translation key for its own display name.
 */
package com.elvorix.pririvik.core.i18n

enum class AppLanguage(
    val persistenceKey: String,
    val displayNameKey: TranslationKey,
) {
    /**
     * Codes must stay unique, because lookup by persistence key returns the first match.
     */
    Spanish("es", TranslationKey.LanguageSpanish),
    English("en", TranslationKey.LanguageEnglish),
    French("fr", TranslationKey.LanguageFrench),
    German("de", TranslationKey.LanguageGerman),
    Italian("it", TranslationKey.LanguageItalian),
    Portuguese("pt", TranslationKey.LanguagePortuguese),
    Catalan("ca", TranslationKey.LanguageCatalan),
    Galician("gl", TranslationKey.LanguageGalician),
}

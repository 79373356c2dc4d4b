/*
 * Maps eight languages to their key-to-text tables. TranslationManager reads this and falls back
 * to the Spanish table for a missing language or key.
 */
package com.elvorix.pririvik.core.i18n

val translations: Map<AppLanguage, Map<TranslationKey, String>> =
    mapOf(
        AppLanguage.Spanish to spanishTranslations,
        AppLanguage.English to englishTranslations,
        AppLanguage.French to frenchTranslations,
        AppLanguage.German to germanTranslations,
        AppLanguage.Italian to italianTranslations,
        AppLanguage.Portuguese to portugueseTranslations,
        AppLanguage.Catalan to catalanTranslations,
        AppLanguage.Galician to galicianTranslations,
    )

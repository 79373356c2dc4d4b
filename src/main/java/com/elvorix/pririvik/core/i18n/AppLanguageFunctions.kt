/*
 * Maps strings to AppLanguage in two ways: an exact stored code gives a nullable result, and a
 * locale tag gives its base language, with English for anything unrecognized.
 */
@file:JvmName("AppLanguageKt")

package com.elvorix.pririvik.core.i18n

import java.util.Locale

/**
 * The match is exact and case-sensitive, so "EN" or " en" return null.
 */
fun appLanguageFromPersistenceKey(persistenceKey: String): AppLanguage? =
    AppLanguage.entries.firstOrNull { language -> language.persistenceKey == persistenceKey }

fun appLanguageFromLanguageTag(languageTag: String): AppLanguage {
    val normalized = languageTag.lowercase(Locale.ROOT)
    // Drops any region or script, so "pt_BR" becomes "pt_br" and then "pt".
    val language = normalized.substringBefore("-").substringBefore("_")
    // Empty or unknown tags such as "nl-NL" fall through to English.
    return when {
        normalized == "ca-es-valencia" -> AppLanguage.Catalan
        language == "es" -> AppLanguage.Spanish
        language == "en" -> AppLanguage.English
        language == "fr" -> AppLanguage.French
        language == "de" -> AppLanguage.German
        language == "it" -> AppLanguage.Italian
        language == "pt" -> AppLanguage.Portuguese
        language == "ca" -> AppLanguage.Catalan
        language == "gl" -> AppLanguage.Galician
        else -> AppLanguage.English
    }
}

/*
 * Provides a TranslationManager through composition and offers composable lookups that read its
 * current language as Compose state, so text recomposes when the language changes. The manager
 * performs the lookup itself.
 */
package com.elvorix.pririvik.core.i18n

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * With no provider, a new manager is created with Spanish and no preference store. Because this is
 * a static local, providing a different instance recomposes the whole subtree below the provider.
 */
val LocalTranslationManager: ProvidableCompositionLocal<TranslationManager> =
    staticCompositionLocalOf { TranslationManager() }

@Composable
fun translatedString(key: TranslationKey): String {
    val manager = LocalTranslationManager.current
    val lang by manager.currentLanguage.collectAsState()
    return manager.translate(key, lang)
}

@Composable
fun translatedString(
    key: TranslationKey,
    arguments: Map<String, String>
): String {
    val manager = LocalTranslationManager.current
    val lang by manager.currentLanguage.collectAsState()
    return manager.translate(key, lang, arguments)
}

/**
 * Yields the fallback, or an empty string, when the literal catalog has no entry.
 */
@Composable
fun translatedLiteral(
    entity: String,
    field: String,
    key: String?,
    fallback: String?
): String {
    val manager = LocalTranslationManager.current
    val lang by manager.currentLanguage.collectAsState()
    // Observed only so that catalog updates trigger recomposition.
    manager.literalTranslations.collectAsState()

    return manager.translateLiteral(entity, field, key, lang, fallback)
}

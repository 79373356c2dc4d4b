/*
 * Holds the selected language and a literal catalog as StateFlows that composables observe, and
 * resolves keys against the static translations map. The language starts from the store's saved
 * value if present, else initialLanguage.
 */
package com.elvorix.pririvik.core.i18n

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class TranslationManager(
    initialLanguage: AppLanguage = AppLanguage.Spanish,
    private val languagePreferenceStore: AppLanguagePreferenceStore? = null,
) {
    private val _currentLanguage =
        MutableStateFlow(
            languagePreferenceStore?.savedLanguage() ?: initialLanguage,
        )
    val currentLanguage: StateFlow<AppLanguage> = _currentLanguage.asStateFlow()

    private val _literalTranslations = MutableStateFlow(LiteralTranslationCatalog.empty)
    val literalTranslations: StateFlow<LiteralTranslationCatalog> = _literalTranslations.asStateFlow()

    fun setLanguage(language: AppLanguage) {
        // Returning early skips a redundant preference write, since StateFlow already ignores
        // equal values.
        if (_currentLanguage.value == language) return

        _currentLanguage.value = language
        languagePreferenceStore?.saveLanguage(language)
    }

    fun setLiteralTranslations(catalog: LiteralTranslationCatalog) {
        _literalTranslations.value = catalog
    }

    /**
     * A null from the catalog falls to fallback, and a null fallback becomes "".
     */
    fun translateLiteral(
        entity: String,
        field: String,
        key: String?,
        language: AppLanguage,
        fallback: String?,
    ): String =
        _literalTranslations.value.translate(entity, field, key, language)
            ?: fallback.orEmpty()

    fun translate(key: TranslationKey): String = translate(key, _currentLanguage.value)

    // Falls back to Spanish, then to the key's name.
    fun translate(
        key: TranslationKey,
        language: AppLanguage,
    ): String =
        translations[language]?.get(key)
            ?: translations[AppLanguage.Spanish]?.get(key)
            ?: key.name

    /**
     * Every "{name}" occurrence is replaced, argument by argument in map order, and unknown
     * placeholders stay as written; for example, "Hola {user}" with user=Ana becomes "Hola Ana".
     */
    fun translate(
        key: TranslationKey,
        language: AppLanguage,
        arguments: Map<String, String>,
    ): String =
        arguments.entries.fold(translate(key, language)) { text, argument ->
            text.replace("{${argument.key}}", argument.value)
        }
}

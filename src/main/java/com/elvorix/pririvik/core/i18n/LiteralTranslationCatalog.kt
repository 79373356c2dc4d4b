/*
 * Looks up translated texts by entity, field, key and language in an immutable map. from builds
 * the map from raw entries through LiteralTranslationLookupKey, dropping blank texts and trimming
 * the rest. translate normalizes its arguments the same way, so " Dish " and "dish" hit the same
 * entry, while the key keeps its case.
 */
package com.elvorix.pririvik.core.i18n

class LiteralTranslationCatalog private constructor(
    private val translations: Map<LiteralTranslationLookupKey, String>,
) {
    // Falls back to the Spanish entry when the requested language has no translation.
    fun translate(entity: String, field: String, key: String?, language: AppLanguage): String? {
        // A null or blank key returns null without any lookup; otherwise only surrounding spaces
        // are removed.
        val safeKey = key?.takeIf { it.isNotBlank() } ?: return null
        return translations[
            LiteralTranslationLookupKey(
                entity = normalizedCatalogToken(entity),
                field = normalizedCatalogToken(field),
                key = safeKey.trim(),
                language = normalizedCatalogToken(language.persistenceKey),
            )
        ] ?: translations[
            LiteralTranslationLookupKey(
                entity = normalizedCatalogToken(entity),
                field = normalizedCatalogToken(field),
                key = safeKey.trim(),
                language = normalizedCatalogToken(AppLanguage.Spanish.persistenceKey),
            )
        ]
    }

    companion object {
        /**
         * One shared instance serves every empty catalog.
         */
        private val Empty = LiteralTranslationCatalog(emptyMap())

        val empty: LiteralTranslationCatalog
            get() = Empty

        /**
         * If two entries normalize to the same lookup key, toMap keeps the later one.
         */
        fun from(entries: List<LiteralTranslation>): LiteralTranslationCatalog =
            LiteralTranslationCatalog(
                translations = entries
                    .mapNotNull { entry ->
                        LiteralTranslationLookupKey.from(entry)?.let { key -> key to entry.text.trim() }
                    }
                    .toMap(),
            )
    }
}

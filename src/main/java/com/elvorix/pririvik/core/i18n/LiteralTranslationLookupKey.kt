/*
 * Builds the catalog's map key. Entity, field and language are trimmed and lowercased, while the
 * key is only trimmed. from returns null when the trimmed text is blank, so such entries never
 * reach the catalog.
 */
package com.elvorix.pririvik.core.i18n

internal data class LiteralTranslationLookupKey(
    val entity: String,
    val field: String,
    val key: String,
    val language: String,
) {
    companion object {
        fun from(entry: LiteralTranslation): LiteralTranslationLookupKey? {
            val text = entry.text.trim()
            if (text.isBlank()) return null
            return LiteralTranslationLookupKey(
                entity = normalizedCatalogToken(entry.entity),
                field = normalizedCatalogToken(entry.field),
                key = entry.key.trim(),
                language = normalizedCatalogToken(entry.language),
            )
        }
    }
}

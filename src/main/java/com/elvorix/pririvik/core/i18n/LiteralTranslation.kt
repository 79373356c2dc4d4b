/*
 * One raw translated text for an entity field key, before normalization.
 */
package com.elvorix.pririvik.core.i18n

data class LiteralTranslation(
    val entity: String,
    val field: String,
    val key: String,
    val language: String,
    val text: String,
)

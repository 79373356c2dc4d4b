/*
 * Serializable wire form of one translated text, keyed by entity, field, key and language.
 */
package com.elvorix.pririvik.features.configuration.data

import kotlinx.serialization.Serializable

@Serializable
data class LiteralTranslationDto(
    val entity: String,
    val field: String,
    val key: String,
    val language: String,
    val text: String,
)

/*
 * Describes one sport event position decoded with kotlinx.serialization, mapping snake_case JSON
 * keys onto properties.
 */
package com.elvorix.pririvik.features.agenda.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if value or name is missing; the other fields become null when their keys are
 * absent.
 */
@Serializable
data class StandaloneSportEventPositionDto(
    val value: String,
    @SerialName("translation_key") val translationKey: String? = null,
    val name: String,
    val category: String? = null,
    @SerialName("category_abbreviation") val categoryAbbreviation: String? = null,
    val order: Int? = null,
    @SerialName("color_hex") val colorHex: String? = null
)

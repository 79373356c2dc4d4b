package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Representación DTO de una posición del próximo partido.
 */
@Serializable
data class ClubNextMatchPositionDto(
    val value: String,
    @SerialName("translation_key") val translationKey: String? = null,
    val name: String,
    val category: String? = null,
    @SerialName("category_abbreviation") val categoryAbbreviation: String? = null,
    val order: Int? = null,
    @SerialName("color_hex") val colorHex: String? = null,
)

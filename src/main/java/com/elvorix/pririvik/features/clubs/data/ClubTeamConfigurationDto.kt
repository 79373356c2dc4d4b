/*
 * Holds one team's side number, name, color and effective date range as serializable data.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Snake_case JSON keys map through SerialName, and an omitted effective_to decodes as null.
 */
@Serializable
data class ClubTeamConfigurationDto(
    val side: Int,
    val name: String,
    @SerialName("color_hex") val colorHex: String,
    @SerialName("effective_from") val effectiveFrom: String,
    @SerialName("effective_to") val effectiveTo: String? = null
)

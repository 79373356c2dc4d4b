/*
 * Holds one team of a club round as kotlinx-serialized data, with its players nested inside.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys decode to null or an empty player list, and "color_hex" fills colorHex.
 */
@Serializable
data class ClubRoundTeamDto(
    val side: Int? = null,
    val name: String? = null,
    @SerialName("color_hex") val colorHex: String? = null,
    val players: List<ClubRoundPlayerDto> = emptyList(),
)

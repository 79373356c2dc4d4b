/*
 * Request body that sets a team side's name and hex colour from a given starting point, using
 * snake_case JSON keys.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The colour and start values are plain strings, so nothing here checks their format.
 */
@Serializable
data class SaveTeamConfigurationRequestDto(
    @SerialName("team_side") val teamSide: Int,
    val name: String,
    @SerialName("color_hex") val colorHex: String,
    @SerialName("effective_from") val effectiveFrom: String
)

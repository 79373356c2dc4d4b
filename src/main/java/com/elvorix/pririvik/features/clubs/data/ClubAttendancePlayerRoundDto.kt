/*
 * Pairs a round number with an optional team color read from team_color_hex, which is null when
 * the key is absent.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClubAttendancePlayerRoundDto(
    val round: Int,
    @SerialName("team_color_hex") val teamColorHex: String? = null
)

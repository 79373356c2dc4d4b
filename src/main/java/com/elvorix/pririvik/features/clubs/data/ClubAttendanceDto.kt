/*
 * Describes a club's attendance data for one selected season, with the available seasons, rounds,
 * players and independent events, decoded from JSON by kotlinx.serialization.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * club_id and selected_season are required, and any absent list decodes as empty.
 */
@Serializable
data class ClubAttendanceDto(
    @SerialName("club_id")
    val clubId: Int,
    @SerialName("selected_season")
    val selectedSeason: Int,
    @SerialName("available_seasons")
    val availableSeasons: List<ClubAttendanceSeasonDto> = emptyList(),
    val rounds: List<ClubAttendanceRoundDto> = emptyList(),
    val players: List<ClubAttendancePlayerDto> = emptyList(),
    @SerialName("independent_events")
    val independentEvents: List<ClubAttendanceEventDto> = emptyList(),
)

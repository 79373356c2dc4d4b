/*
 * Holds the decoded JSON for a club's fines data: the selected season, the seasons to choose from,
 * a summary, and lists of rounds, users, fine types and fines.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if club_id, selected_season or summary is missing; any other absent key takes its
 * default.
 */
@Serializable
data class ClubFinesDto(
    @SerialName("club_id")
    val clubId: Int,
    @SerialName("selected_season")
    val selectedSeason: Int,
    @SerialName("available_seasons")
    val availableSeasons: List<ClubAttendanceSeasonDto> = emptyList(),
    val status: String = "all",
    @SerialName("can_manage")
    val canManage: Boolean = false,
    val summary: ClubFinesSummaryDto,
    val rounds: List<ClubFineRoundDto> = emptyList(),
    val users: List<ClubFineUserDto> = emptyList(),
    val types: List<ClubFineTypeDto> = emptyList(),
    val fines: List<ClubFineDto> = emptyList()
)

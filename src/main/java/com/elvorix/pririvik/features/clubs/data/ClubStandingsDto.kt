/*
 * Describes the serialized club standings payload: the chosen season and optional round, four mode
 * strings, the seasons and rounds on offer, and current and previous entry lists, with snake_case
 * JSON keys mapped through SerialName.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only clubId and selectedSeason lack defaults, so they must be present when decoding; any other
 * missing key falls back to its default, such as a null selectedRound or empty lists.
 */
@Serializable
data class ClubStandingsDto(
    @SerialName("club_id") val clubId: Int,
    @SerialName("selected_season") val selectedSeason: Int,
    @SerialName("selected_round") val selectedRound: Int? = null,
    @SerialName("season_is_open") val seasonIsOpen: Boolean = false,
    @SerialName("standings_mode") val standingsMode: String = "season",
    @SerialName("player_scope") val playerScope: String = "participants",
    @SerialName("participant_mode") val participantMode: String = "teams",
    @SerialName("result_type") val resultType: String = "score",
    @SerialName("available_seasons") val availableSeasons: List<ClubAttendanceSeasonDto> = emptyList(),
    @SerialName("available_rounds") val availableRounds: List<ClubRoundSummaryDto> = emptyList(),
    val entries: List<ClubStandingsEntryDto> = emptyList(),
    @SerialName("previous_entries") val previousEntries: List<ClubStandingsEntryDto> = emptyList(),
)

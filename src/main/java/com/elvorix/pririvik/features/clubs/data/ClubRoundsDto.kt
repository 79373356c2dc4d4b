/*
 * Describes a club's rounds for one selected season as decoded with kotlinx.serialization, mapping
 * snake_case JSON keys to Kotlin properties.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only clubId and selectedSeason must be in the payload; any other missing key decodes to its
 * default of null, false or an empty list.
 */
@Serializable
data class ClubRoundsDto(
    @SerialName("club_id") val clubId: Int,
    @SerialName("selected_season") val selectedSeason: Int,
    @SerialName("selected_round") val selectedRound: Int? = null,
    @SerialName("season_is_open") val seasonIsOpen: Boolean = false,
    @SerialName("can_close_current_season") val canCloseCurrentSeason: Boolean = false,
    @SerialName("can_delete_selected_season") val canDeleteSelectedSeason: Boolean = false,
    @SerialName("available_seasons") val availableSeasons: List<ClubAttendanceSeasonDto> = emptyList(),
    val rounds: List<ClubRoundSummaryDto> = emptyList(),
    @SerialName("selected_sport_event") val selectedSportEvent: ClubRoundSportEventDto? = null,
)

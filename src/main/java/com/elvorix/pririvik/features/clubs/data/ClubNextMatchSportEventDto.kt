/*
 * Holds a sport event decoded by kotlinx.serialization, with @SerialName mapping snake_case JSON
 * keys onto camelCase properties. Nested DTOs carry the event's positions, teams, player options,
 * players, recommended lineups and statistics settings.
 */
package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.sports.data.SportEventStatisticsConfigurationDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only season and round have no default, so decoding throws if either key is missing. Any other
 * absent key falls back to null, false, zero or an empty list. Date, time and time_zone stay as
 * three separate raw strings and are never combined here.
 */
@Serializable
data class ClubNextMatchSportEventDto(
    val season: Int,
    val round: Int,
    val date: String? = null,
    val time: String? = null,
    @SerialName("time_zone")
    val timeZoneId: String? = null,
    val location: String? = null,
    val notes: String? = null,
    @SerialName("call_up_status")
    val callUpStatus: String? = null,
    @SerialName("participant_mode")
    val participantMode: String? = null,
    @SerialName("result_type")
    val resultType: String? = null,
    val statistics: SportEventStatisticsConfigurationDto? = null,
    @SerialName("can_confirm_attendance")
    val canConfirmAttendance: Boolean = false,
    @SerialName("can_invite_users")
    val canInviteUsers: Boolean = false,
    @SerialName("can_add_users")
    val canAddUsers: Boolean = false,
    @SerialName("attendance_suspension_events_remaining")
    val attendanceSuspensionEventsRemaining: Int = 0,
    @SerialName("current_user_attendance_status")
    val currentUserAttendanceStatus: String? = null,
    @SerialName("available_positions")
    val availablePositions: List<ClubNextMatchPositionDto> = emptyList(),
    val teams: List<ClubRoundTeamDto> = emptyList(),
    @SerialName("available_club_players")
    val availableClubPlayers: List<ClubNextMatchUserOptionDto> = emptyList(),
    val players: List<ClubNextMatchPlayerDto> = emptyList(),
    @SerialName("recommended_lineups")
    val recommendedLineups: ClubRecommendedLineupsDto? = null
)

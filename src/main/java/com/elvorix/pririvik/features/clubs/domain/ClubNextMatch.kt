/*
 * Immutable snapshot of one club's upcoming round that gathers its schedule, call-up and
 * attendance state, the current user's permissions, the candidate players, and teams and event
 * settings from the sports domain. Fields with defaults may be omitted when constructing it.
 */
package com.elvorix.pririvik.features.clubs.domain

import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.domain.SportEventStatisticsConfiguration
import kotlinx.datetime.LocalDate

data class ClubNextMatch(
    val clubId: Int,
    val season: Int,
    val round: Int,
    val date: LocalDate?,
    val time: String?,
    val timeZoneId: String = "Europe/Madrid",
    val location: String?,
    val notes: String?,
    val callUpStatus: ClubNextMatchCallUpStatus,
    val participantMode: SportEventParticipantMode,
    val resultType: SportEventResultType,
    val statistics: SportEventStatisticsConfiguration = SportEventStatisticsConfiguration(),
    val canConfirmAttendance: Boolean,
    val canInviteUsers: Boolean = false,
    val canAddUsers: Boolean = false,
    val attendanceSuspensionEventsRemaining: Int = 0,
    val currentUserAttendanceStatus: ClubNextMatchAttendanceStatus?,
    val availablePositions: List<ClubNextMatchPosition>,
    val teams: List<ClubRoundTeam>,
    val availableClubPlayers: List<ClubNextMatchUserOption>,
    val players: List<ClubNextMatchPlayer>,
    val recommendedLineups: ClubRecommendedLineups? = null
)

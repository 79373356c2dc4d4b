/*
 * Describes one round of a club season as an immutable value, combining its date and score with
 * the positions on offer, the teams taking part, how participation and results are recorded, and
 * optional feedback.
 */
package com.elvorix.pririvik.features.clubs.domain

import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.domain.SportEventStatisticsConfiguration
import kotlinx.datetime.LocalDate

/**
 * Date and both scores are nullable, so a round can exist without a date or result; participant
 * mode, result type and statistics fall back to Teams, Score and a default configuration when
 * omitted.
 */
data class ClubRoundSportEvent(
    val season: Int,
    val round: Int,
    val date: LocalDate?,
    val homeScore: Int?,
    val awayScore: Int?,
    val availablePositions: List<ClubNextMatchPosition>,
    val teams: List<ClubRoundTeam>,
    val participantMode: SportEventParticipantMode = SportEventParticipantMode.Teams,
    val resultType: SportEventResultType = SportEventResultType.Score,
    val statistics: SportEventStatisticsConfiguration = SportEventStatisticsConfiguration(),
    val feedback: ClubEventFeedback? = null
)

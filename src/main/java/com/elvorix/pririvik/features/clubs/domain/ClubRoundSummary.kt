/*
 * Holds one club round's summary as an immutable value: its number, optional date and scores, and
 * player count.
 */
package com.elvorix.pririvik.features.clubs.domain

import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import kotlinx.datetime.LocalDate

/**
 * Date, scores and time zone may be null, and mode and result type default to teams and score.
 */
data class ClubRoundSummary(
    val number: Int,
    val date: LocalDate?,
    val homeScore: Int?,
    val awayScore: Int?,
    val playerCount: Int,
    val participantMode: SportEventParticipantMode = SportEventParticipantMode.Teams,
    val resultType: SportEventResultType = SportEventResultType.Score,
    val timeZoneId: String? = null
)

/*
 * Summarizes one club open event, identified by club, season and round, with its schedule, sport,
 * call-up, participant and result details and whether it can be edited.
 */
package com.elvorix.pririvik.features.clubs.domain

import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.domain.SportInfo

import kotlinx.datetime.LocalDate

data class ClubOpenEventSummary(
    val clubId: Int,
    val season: Int,
    val round: Int,
    val date: LocalDate?,
    val time: String?,
    val timeZoneId: String = "Europe/Madrid",
    val location: String?,
    val notes: String?,
    val sportInfo: SportInfo,
    val callUpStatus: ClubNextMatchCallUpStatus,
    val participantMode: SportEventParticipantMode,
    val resultType: SportEventResultType,
    val canEdit: Boolean,
) {
    /**
     * Computed on every read from clubId, season and round: club 7, season 5, round 3 gives
     * jornada-7-5-3.
     */
    val editableSportEventId: String
        get() = "jornada-$clubId-$season-$round"
}

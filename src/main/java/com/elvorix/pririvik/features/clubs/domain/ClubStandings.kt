/*
 * Holds one club's standings table for a chosen season and optional round, together with the
 * seasons and rounds offered for selection and a second entry list kept next to the current
 * entries.
 */
package com.elvorix.pririvik.features.clubs.domain

import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultType

data class ClubStandings(
    val clubId: Int,
    val selectedSeason: Int,
    val selectedRound: Int?,
    val seasonIsOpen: Boolean,
    val mode: ClubStandingsMode,
    val playerScope: ClubStandingsPlayerScope,
    val availableSeasons: List<ClubAttendanceSeason>,
    val availableRounds: List<ClubRoundSummary>,
    val entries: List<ClubStandingsEntry>,
    val previousEntries: List<ClubStandingsEntry>,
    val participantMode: SportEventParticipantMode = SportEventParticipantMode.Teams,
    val resultType: SportEventResultType = SportEventResultType.Score,
)

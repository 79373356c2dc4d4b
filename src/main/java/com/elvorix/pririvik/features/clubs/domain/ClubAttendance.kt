/*
 * Holds one club's attendance for a chosen season: the seasons offered, its rounds and players,
 * and events outside rounds, which default to an empty list.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubAttendance(
    val clubId: Int,
    val selectedSeason: Int,
    val availableSeasons: List<ClubAttendanceSeason>,
    val rounds: List<ClubAttendanceRound>,
    val players: List<ClubAttendancePlayer>,
    val independentEvents: List<ClubAttendanceEvent> = emptyList()
)

/*
 * A club's fines for a chosen season and status, plus the available seasons, a summary, a manage
 * flag and lists of rounds, users and types.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubFines(
    val clubId: Int,
    val selectedSeason: Int,
    val availableSeasons: List<ClubAttendanceSeason>,
    val status: ClubFineStatus,
    val canManage: Boolean,
    val summary: ClubFinesSummary,
    val rounds: List<ClubFineRound>,
    val users: List<ClubFineUser>,
    val types: List<ClubFineType>,
    val fines: List<ClubFine>,
)

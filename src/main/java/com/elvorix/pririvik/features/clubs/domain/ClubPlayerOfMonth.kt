/*
 * Holds a club's player-of-month entries for the selected season and month, plus the seasons and
 * months that can be chosen instead.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubPlayerOfMonth(
    val clubId: Int,
    val selectedSeason: Int,
    val selectedMonth: Int,
    val availableSeasons: List<ClubAttendanceSeason>,
    val availableMonths: List<Int>,
    val entries: List<ClubPlayerOfMonthEntry>
)

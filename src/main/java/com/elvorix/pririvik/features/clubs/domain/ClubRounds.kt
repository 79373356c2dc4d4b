/*
 * Bundles a club's rounds for one selected season with the season choices, permission flags and
 * the selected round's sport event.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubRounds(
    val clubId: Int,
    val selectedSeason: Int,
    val selectedRound: Int?,
    val seasonIsOpen: Boolean,
    val canCloseCurrentSeason: Boolean,
    val canDeleteSelectedSeason: Boolean = false,
    val availableSeasons: List<ClubAttendanceSeason>,
    val rounds: List<ClubRoundSummary>,
    val selectedSportEvent: ClubRoundSportEvent?
)

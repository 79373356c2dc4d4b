/*
 * A club's player ratings for selectedSeason, with availableSeasons and a notifications flag that
 * defaults to true.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubPlayerRatings(
    val clubId: Int,
    val selectedSeason: Int,
    val notificationsEnabled: Boolean = true,
    val availableSeasons: List<ClubAttendanceSeason>,
    val players: List<ClubPlayerRating>,
)

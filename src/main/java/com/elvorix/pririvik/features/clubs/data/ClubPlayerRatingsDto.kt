/*
 * Holds a club's player ratings for one selected season, decoded with kotlinx.serialization from
 * snake_case JSON keys.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only club_id and selected_season are required; missing keys default to notifications on and
 * empty season and player lists.
 */
@Serializable
data class ClubPlayerRatingsDto(
    @SerialName("club_id")
    val clubId: Int,
    @SerialName("selected_season")
    val selectedSeason: Int,
    @SerialName("notifications_enabled")
    val notificationsEnabled: Boolean = true,
    @SerialName("available_seasons")
    val availableSeasons: List<ClubAttendanceSeasonDto> = emptyList(),
    val players: List<ClubPlayerRatingDto> = emptyList(),
)

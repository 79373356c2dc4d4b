/*
 * Holds one sport event from a map search, decoded from JSON with kotlinx.serialization, where
 * SerialName maps Spanish or snake_case keys onto these Kotlin property names.
 */
package com.elvorix.pririvik.features.sportevents.data

import com.elvorix.pririvik.features.sports.data.SportInfoDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be missing from the JSON, but club, season, round, date, time and
 * modality have none, so decoding fails when any of them is absent.
 */
@Serializable
data class SportEventMapSearchResultDto(
    val club: Int,
    @SerialName("temporada")
    val season: Int,
    @SerialName("jornada")
    val round: Int,
    val date: String,
    val time: String,
    @SerialName("time_zone")
    val timeZoneId: String? = null,
    val modality: Int,
    @SerialName("sport_info")
    val sportInfo: SportInfoDto? = null,
    val location: String? = null,
    @SerialName("club_name")
    val clubName: String? = null,
    @SerialName("location_point")
    val locationPoint: SportEventEntryLocationPointDto? = null,
    @SerialName("is_join_requested")
    val isJoinRequested: Boolean = false,
    @SerialName("is_current_user_club_member")
    val isCurrentUserClubMember: Boolean = false,
    @SerialName("current_user_status")
    val currentUserStatus: String? = null
)

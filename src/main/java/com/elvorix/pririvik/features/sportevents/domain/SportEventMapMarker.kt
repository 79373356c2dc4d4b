/*
 * Holds the data for one sports event marker on a map, including the current user's club
 * membership, join request and attendance status.
 */
package com.elvorix.pririvik.features.sportevents.domain

import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.features.sports.domain.SportInfo
import kotlinx.datetime.LocalDate

/**
 * If they are not given, timeZoneId is Europe/Madrid, both flags are false and userStatus is null.
 */
data class SportEventMapMarker(
    val id: String,
    val clubId: Int,
    val season: Int,
    val round: Int,
    val date: LocalDate,
    val timeLabel: String,
    val timeZoneId: String = "Europe/Madrid",
    val sportInfo: SportInfo,
    val location: String?,
    val clubName: String?,
    val locationPoint: GeoPoint,
    val isCurrentUserClubMember: Boolean = false,
    val isJoinRequested: Boolean = false,
    val userStatus: SportEventMapUserStatus? = null,
)

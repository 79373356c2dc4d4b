/*
 * Holds the input for creating a club: callers must give a name, a nullable location and a sport,
 * while the map point, map visibility and time zone have defaults.
 */
package com.elvorix.pririvik.features.clubs.domain

import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.features.sports.domain.SportInfo

data class CreateClubDraft(
    val name: String,
    val location: String?,
    val sportInfo: SportInfo,
    val locationPoint: GeoPoint? = null,
    val showOnMap: Boolean = true,
    val timeZoneId: String = "Europe/Madrid"
)

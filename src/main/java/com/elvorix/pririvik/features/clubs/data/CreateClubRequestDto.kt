/*
 * Request body for creating a club, serialized with kotlinx.serialization; only name and sport
 * must be supplied.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Omitted fields default to no location, shown on the map, and the Europe/Madrid time zone id.
 */
@Serializable
data class CreateClubRequestDto(
    val name: String,
    val sport: Int,
    val location: String? = null,
    @SerialName("location_point")
    val locationPoint: GeoPointDto? = null,
    @SerialName("show_on_map")
    val showOnMap: Boolean = true,
    @SerialName("time_zone")
    val timeZoneId: String = "Europe/Madrid"
)

/*
 * Describes one club from a map search, decoded by kotlinx.serialization, with snake_case JSON
 * keys bound to camelCase properties.
 */
package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.sports.data.SportInfoDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, name and sport must be present; an absent membership_status decodes as "inactive", and
 * other absent fields as null.
 */
@Serializable
data class ClubMapSearchResultDto(
    val id: Int,
    val name: String,
    val sport: Int,
    @SerialName("sport_info") val sportInfo: SportInfoDto? = null,
    val location: String? = null,
    @SerialName("location_point") val locationPoint: GeoPointDto? = null,
    @SerialName("membership_status") val membershipStatus: String = "inactive",
    @SerialName("membership_pending_kind") val membershipPendingKind: String? = null,
)

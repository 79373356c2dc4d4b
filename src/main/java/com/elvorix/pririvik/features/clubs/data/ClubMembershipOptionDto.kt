/*
 * A club membership option decoded from JSON via kotlinx.serialization.
 */
package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.sports.data.SportInfoDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * sport_info, location and location_point may be absent and then stay null; a missing id, name or
 * sport makes decoding fail.
 */
@Serializable
data class ClubMembershipOptionDto(
    val id: Int,
    val name: String,
    val sport: Int,
    @SerialName("sport_info") val sportInfo: SportInfoDto? = null,
    val location: String? = null,
    @SerialName("location_point") val locationPoint: GeoPointDto? = null
)

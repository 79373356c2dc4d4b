/*
 * Describes a request body built around one required action string; every other field is nullable
 * and defaults to null, so a caller sets only the fields its action needs, and SerialName maps
 * snake_case wire keys onto these properties.
 */
package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.sports.data.SportEventResultRequestDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The generated serializer also needs SportEventResultRequestDto to be serializable, since result
 * nests it.
 */
@Serializable
data class ClubNextMatchActionRequestDto(
    val action: String,
    @SerialName("capacity_override_confirmed")
    val capacityOverrideConfirmed: Boolean? = null,
    @SerialName("user_id")
    val userId: Int? = null,
    @SerialName("guest_ordinal")
    val guestOrdinal: Int? = null,
    val position: String? = null,
    @SerialName("team_side")
    val teamSide: Int? = null,
    val date: String? = null,
    val time: String? = null,
    val query: String? = null,
    @SerialName("proposal_id")
    val proposalId: Long? = null,
    @SerialName("home_score")
    val homeScore: Int? = null,
    @SerialName("away_score")
    val awayScore: Int? = null,
    val result: SportEventResultRequestDto? = null,
)

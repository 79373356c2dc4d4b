/*
 * Holds a club-list reply, where missing JSON keys decode to null ids and an empty club list.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClubsResponseDto(
    @SerialName("default_club_id") val defaultClubId: Int? = null,
    @SerialName("created_club_id") val createdClubId: Int? = null,
    val clubs: List<ClubDto> = emptyList(),
)

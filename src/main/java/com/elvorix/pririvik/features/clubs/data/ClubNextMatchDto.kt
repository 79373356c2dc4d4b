/*
 * Decodes a JSON object keyed club_id and next_match; an absent next_match leaves nextMatch null.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClubNextMatchDto(
    @SerialName("club_id")
    val clubId: Int,
    @SerialName("next_match")
    val nextMatch: ClubNextMatchSportEventDto? = null
)

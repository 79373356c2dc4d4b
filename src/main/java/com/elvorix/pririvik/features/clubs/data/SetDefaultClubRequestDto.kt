/*
 * Request body naming the club id to make the default, sent under the JSON key default_club_id.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SetDefaultClubRequestDto(
    @SerialName("default_club_id") val defaultClubId: Int
)

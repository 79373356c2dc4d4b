/*
 * Holds one player's entry in a club attendance event, mapping snake_case JSON keys onto
 * properties.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClubAttendanceEventPlayerDto(
    val id: Int,
    @SerialName("display_name") val displayName: String,
    @SerialName("result_value") val resultValue: Long? = null,
    val scoring: Int? = null,
    val assists: Int? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null
)

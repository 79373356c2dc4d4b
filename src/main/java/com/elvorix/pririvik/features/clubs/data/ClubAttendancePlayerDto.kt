/*
 * Holds one player's attendance as decoded from JSON, mapping snake_case keys onto Kotlin
 * properties.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing attended_rounds key decodes to an empty list, and a missing avatar_url key decodes to
 * null.
 */
@Serializable
data class ClubAttendancePlayerDto(
    val id: Int,
    @SerialName("display_name") val displayName: String,
    @SerialName("attended_rounds") val attendedRounds: List<ClubAttendancePlayerRoundDto> = emptyList(),
    @SerialName("avatar_url") val avatarUrl: String? = null
)

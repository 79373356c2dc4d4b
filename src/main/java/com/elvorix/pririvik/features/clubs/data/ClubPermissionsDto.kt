/*
 * Defines the JSON shape of a club's permission data, mapping snake_case keys onto Kotlin
 * properties through kotlinx.serialization.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only club_id must be present; when either list key is missing, decoding falls back to an empty
 * list.
 */
@Serializable
data class ClubPermissionsDto(
    @SerialName("club_id") val clubId: Int,
    @SerialName("available_actions") val availableActions: List<ClubPermissionActionDto> = emptyList(),
    val members: List<ClubMemberPermissionsDto> = emptyList(),
)

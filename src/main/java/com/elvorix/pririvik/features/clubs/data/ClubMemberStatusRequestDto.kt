/*
 * Names an action for one user in one club, serialized with snake_case keys; left_date is optional
 * and defaults to null.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClubMemberStatusRequestDto(
    val action: String,
    @SerialName("club_id") val clubId: Int,
    @SerialName("user_id") val userId: Int,
    @SerialName("left_date") val leftDate: String? = null,
)

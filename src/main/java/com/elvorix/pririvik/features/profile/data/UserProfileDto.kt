package com.elvorix.pririvik.features.profile.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * email, phone, avatar_url and active_club may be absent and decode as null.
 */
@Serializable
internal data class UserProfileDto(
    val id: Int,
    val username: String,
    val name: String,
    val email: String? = null,
    val phone: String? = null,
    @SerialName("avatar_url")
    val avatarUrl: String? = null,
    @SerialName("active_club")
    val activeClub: ActiveClubDto? = null,
)

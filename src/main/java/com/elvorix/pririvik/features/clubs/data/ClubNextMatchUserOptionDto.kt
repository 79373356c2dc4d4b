/*
 * Describes one user option decoded from JSON, with snake_case keys mapped to camelCase
 * properties.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and displayName are required; missing keys decode as null, or false for
 * hasPublicProfile.
 */
@Serializable
data class ClubNextMatchUserOptionDto(
    val id: Int,
    @SerialName("display_name")
    val displayName: String,
    val relationship: String? = null,
    @SerialName("result_value")
    val resultValue: Long? = null,
    @SerialName("avatar_url")
    val avatarUrl: String? = null,
    @SerialName("has_public_profile")
    val hasPublicProfile: Boolean = false
)

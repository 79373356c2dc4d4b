/*
 * Holds one user option decoded from JSON by kotlinx.serialization.
 */
package com.elvorix.pririvik.features.agenda.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and display_name must be present; if other keys are absent, they default to null or
 * false.
 */
@Serializable
data class StandaloneSportEventUserOptionDto(
    val id: Int,
    @SerialName("display_name") val displayName: String,
    val relationship: String? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    @SerialName("has_public_profile") val hasPublicProfile: Boolean = false,
)

/*
 * Holds one user session decoded from JSON by kotlinx.serialization, with SerialName mapping the
 * snake_case keys to camelCase properties.
 */
package com.elvorix.pririvik.features.admin.usersessions.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A property with a default may be absent from the JSON: a missing string becomes null and a
 * missing flag becomes false. Any other key missing fails decoding, and timestamps stay unparsed
 * strings.
 */
@Serializable
data class UserSessionDto(
    val id: Int,
    @SerialName("user_id") val userId: Int,
    val username: String,
    @SerialName("display_name") val displayName: String,
    val platform: String? = null,
    val device: String? = null,
    @SerialName("app_version") val appVersion: String? = null,
    val language: String? = null,
    @SerialName("time_zone") val timeZone: String? = null,
    @SerialName("created_at") val createdAt: String,
    @SerialName("last_used_at") val lastUsedAt: String? = null,
    @SerialName("expires_at") val expiresAt: String,
    @SerialName("revoked_at") val revokedAt: String? = null,
    @SerialName("is_current") val isCurrent: Boolean = false,
    @SerialName("is_admin_mode") val isAdminMode: Boolean = false,
    @SerialName("is_incognito") val isIncognito: Boolean = false
)

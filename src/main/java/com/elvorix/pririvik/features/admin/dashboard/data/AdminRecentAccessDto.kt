/*
 * Serializable record of one user's latest access, mapping snake_case keys to Kotlin property
 * names.
 */
package com.elvorix.pririvik.features.admin.dashboard.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only platform, device and appVersion may be missing on decode, and lastUsedAt stays a raw
 * string.
 */
@Serializable
data class AdminRecentAccessDto(
    @SerialName("user_id") val userId: Int,
    val username: String,
    @SerialName("display_name") val displayName: String,
    val platform: String? = null,
    val device: String? = null,
    @SerialName("app_version") val appVersion: String? = null,
    @SerialName("last_used_at") val lastUsedAt: String,
)

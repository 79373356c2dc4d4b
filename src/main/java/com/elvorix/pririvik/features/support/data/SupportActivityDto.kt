/*
 * Holds one support activity entry decoded from snake_case JSON keys via kotlinx.serialization.
 */
package com.elvorix.pririvik.features.support.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and created_at must be present; the other fields fall back to null when their keys are
 * absent.
 */
@Serializable
data class SupportActivityDto(
    val id: Int,
    @SerialName("previous_status") val previousStatus: String? = null,
    @SerialName("new_status") val newStatus: String? = null,
    @SerialName("public_message") val publicMessage: String? = null,
    @SerialName("created_at") val createdAt: String,
    @SerialName("created_at_utc") val createdAtUtc: String? = null
)

/*
 * Represents one support request as exchanged through kotlinx.serialization, mapping snake_case
 * JSON keys to camelCase properties and nesting the request's activity entries.
 */
package com.elvorix.pririvik.features.support.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only properties with defaults may be missing from the input, so decoding fails if id, author
 * fields, type, subject, description, status or createdAt is absent. A missing activities key
 * yields an empty list, and all timestamps stay unparsed strings.
 */
@Serializable
data class SupportRequestDto(
    val id: Int,
    @SerialName("author_id") val authorId: Int,
    @SerialName("author_name") val authorName: String,
    @SerialName("impersonated_user_id") val impersonatedUserId: Int? = null,
    val type: String,
    val subject: String,
    val description: String,
    val status: String,
    val platform: String? = null,
    @SerialName("app_version") val appVersion: String? = null,
    @SerialName("created_at") val createdAt: String,
    @SerialName("created_at_utc") val createdAtUtc: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    @SerialName("updated_at_utc") val updatedAtUtc: String? = null,
    @SerialName("closed_at") val closedAt: String? = null,
    @SerialName("closed_at_utc") val closedAtUtc: String? = null,
    @SerialName("manager_id") val managerId: Int? = null,
    @SerialName("internal_note") val internalNote: String? = null,
    val activities: List<SupportActivityDto> = emptyList()
)

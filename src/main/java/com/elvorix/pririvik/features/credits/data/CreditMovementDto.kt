/*
 * One credit movement record; amount and timestamps stay as strings.
 */
package com.elvorix.pririvik.features.credits.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only created_at_utc may be absent and then decodes to null; every other key must be present.
 */
@Serializable
data class CreditMovementDto(
    val id: Long,
    val operation: String,
    val amount: String,
    val status: String,
    @SerialName("created_at") val createdAt: String,
    @SerialName("created_at_utc") val createdAtUtc: String? = null
)

/*
 * Holds one club credit movement decoded from JSON: the operation, its amount, the balance after
 * it, a reference and creation timestamps.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Snake-case JSON keys map to camelCase properties, and the nullable fields default to null, so
 * payloads may omit them.
 */
@Serializable
data class ClubCreditMovementDto(
    val id: Long,
    val operation: String,
    val amount: Int,
    @SerialName("balance_after")
    val balanceAfter: Int,
    val reference: String,
    @SerialName("created_at")
    val createdAt: String,
    @SerialName("created_at_utc")
    val createdAtUtc: String? = null,
    val feature: String? = null,
    val duration: String? = null,
    val kind: String? = null,
    val event: ClubCreditMovementEventDto? = null,
)

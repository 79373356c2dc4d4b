/*
 * Holds one club credit plan decoded by kotlinx.serialization, with @SerialName mapping snake_case
 * keys; fields that have defaults may be missing from the input.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding throws MissingFieldException if operationTypeId, operation, feature, duration or cost
 * is missing.
 */
@Serializable
data class ClubCreditPlanDto(
    @SerialName("operation_type_id") val operationTypeId: Int,
    val operation: String,
    val feature: String,
    val kind: String? = null,
    val duration: String,
    @SerialName("duration_months") val durationMonths: Int? = null,
    val cost: Int,
    @SerialName("ends_at") val endsAt: String? = null,
    @SerialName("ends_at_utc") val endsAtUtc: String? = null,
    val season: Int? = null,
    @SerialName("purchase_token") val purchaseToken: String = "",
)

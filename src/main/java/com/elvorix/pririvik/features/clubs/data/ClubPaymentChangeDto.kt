/*
 * Serializable record of a payment change keyed by season, user, year and month.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A JSON object without an amount field decodes with amount set to null.
 */
@Serializable
data class ClubPaymentChangeDto(
    val season: Int,
    @SerialName("user_id") val userId: Int,
    val year: Int,
    val month: Int,
    val amount: String? = null
)

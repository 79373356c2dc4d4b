/*
 * Holds one club fine decoded from JSON by kotlinx.serialization.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only paymentDate may be absent in the JSON, decoding to null; every other key is required.
 */
@Serializable
data class ClubFineDto(
    val season: Int,
    val round: Int,
    val date: String,
    @SerialName("user_id") val userId: Int,
    @SerialName("display_name") val displayName: String,
    val concept: String,
    val amount: String,
    @SerialName("payment_date") val paymentDate: String? = null,
    val penalty: Int
)

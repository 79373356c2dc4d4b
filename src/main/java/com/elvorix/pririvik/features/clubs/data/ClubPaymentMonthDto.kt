/*
 * Holds one club payment year and month, which kotlinx.serialization decodes from JSON.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * If the JSON has no is_future key, isFuture is decoded as false.
 */
@Serializable
data class ClubPaymentMonthDto(
    val year: Int,
    val month: Int,
    @SerialName("is_future")
    val isFuture: Boolean = false
)

/*
 * Decodes a trend that compares current and previous values, keeping direction as a raw string;
 * all four fields are required.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClubStatisticsTrendDto(
    val direction: String,
    @SerialName("current_value") val currentValue: Double,
    @SerialName("previous_value") val previousValue: Double,
    val change: Double
)

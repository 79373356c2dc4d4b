/*
 * Decodes a club member's snake_case JSON record, including nested payment entries, into Kotlin
 * properties.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * If the applicable_months or payments keys are absent, they decode as empty lists.
 */
@Serializable
data class ClubPaymentMemberDto(
    @SerialName("user_id") val userId: Int,
    @SerialName("display_name") val displayName: String,
    @SerialName("applicable_months") val applicableMonths: List<String> = emptyList(),
    val payments: List<ClubPaymentDto> = emptyList(),
)

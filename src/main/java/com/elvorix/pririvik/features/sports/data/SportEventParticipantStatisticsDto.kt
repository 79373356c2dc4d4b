/*
 * Serializable statistics for one event participant, identified by user ID and an optional guest
 * ordinal, with nullable counts.
 */
package com.elvorix.pririvik.features.sports.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SportEventParticipantStatisticsDto(
    @SerialName("user_id") val userId: Int,
    @SerialName("guest_ordinal") val guestOrdinal: Int? = null,
    val scoring: Int? = null,
    val assists: Int? = null,
)

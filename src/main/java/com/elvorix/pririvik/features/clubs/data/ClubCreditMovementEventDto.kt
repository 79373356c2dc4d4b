/*
 * Carries an event's season, round, date and time text, decoded by kotlinx.serialization.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing time_zone key decodes to a null timeZoneId.
 */
@Serializable
data class ClubCreditMovementEventDto(
    val season:     Int,
    val round:      Int,
    val date:       String,
    val time:       String,
    @SerialName("time_zone") val timeZoneId: String? = null,
)

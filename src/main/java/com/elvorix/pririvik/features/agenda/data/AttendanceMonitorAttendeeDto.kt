/*
 * Serializable attendee record that maps the user_id and player_name JSON keys to userId and
 * playerName.
 */
package com.elvorix.pririvik.features.agenda.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AttendanceMonitorAttendeeDto(
    @SerialName("user_id")
    val userId: Int,
    @SerialName("player_name")
    val playerName: String
)

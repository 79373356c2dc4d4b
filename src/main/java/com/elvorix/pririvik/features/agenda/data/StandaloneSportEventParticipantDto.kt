/*
 * Describes one participant of a standalone sport event as decoded from JSON with
 * kotlinx.serialization, mapping snake_case keys to Kotlin properties. Every field except id and
 * displayName has a default of null or false, so payloads that leave those keys out still decode.
 */
package com.elvorix.pririvik.features.agenda.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because id and display_name have no defaults, a payload that lacks either key fails to decode
 * with a SerializationException instead of producing a participant.
 */
@Serializable
data class StandaloneSportEventParticipantDto(
    val id: Int,
    @SerialName("display_name") val displayName: String,
    @SerialName("attendance_status") val attendanceStatus: String? = null,
    @SerialName("is_current_user") val isCurrentUser: Boolean = false,
    @SerialName("team_side") val teamSide: String? = null,
    @SerialName("team_name") val teamName: String? = null,
    @SerialName("team_color_hex") val teamColorHex: String? = null,
    val position: String? = null,
    @SerialName("pending_kind") val pendingKind: String? = null,
    @SerialName("confirmation_date") val confirmationDate: String? = null,
    @SerialName("confirmation_date_utc") val confirmationDateUtc: String? = null,
    @SerialName("result_value") val resultValue: Long? = null,
    val scoring: Int? = null,
    val assists: Int? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null
)

/*
 * Carries one open club event's summary, identified by season and round, with optional schedule,
 * place, sport and status details read from snake_case JSON keys.
 */
package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.sports.data.SportInfoDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only season and round must be present when decoding; any other missing key takes its default of
 * null, or false for canEdit.
 */
@Serializable
data class ClubOpenEventSummaryDto(
    val season: Int,
    val round: Int,
    val date: String? = null,
    val time: String? = null,
    @SerialName("time_zone") val timeZoneId: String? = null,
    val location: String? = null,
    val notes: String? = null,
    @SerialName("sport_info") val sportInfo: SportInfoDto? = null,
    @SerialName("call_up_status") val callUpStatus: String? = null,
    @SerialName("participant_mode") val participantMode: String? = null,
    @SerialName("result_type") val resultType: String? = null,
    @SerialName("can_edit") val canEdit: Boolean = false
)

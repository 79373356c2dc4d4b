/*
 * Holds one club attendance event decoded from JSON by kotlinx.serialization: a round number,
 * optional schedule, sport and statistics details, and its attendees.
 */
package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.sports.data.SportEventStatisticsConfigurationDto
import com.elvorix.pririvik.features.sports.data.SportInfoDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only round must be present; any absent key takes its default (null, false or an empty list), so
 * partial payloads still decode.
 */
@Serializable
data class ClubAttendanceEventDto(
    val round: Int,
    val date: String? = null,
    val time: String? = null,
    @SerialName("time_zone")
    val timeZoneId: String? = null,
    val name: String? = null,
    @SerialName("sport_info")
    val sportInfo: SportInfoDto? = null,
    @SerialName("result_type")
    val resultType: String? = null,
    @SerialName("can_edit")
    val canEdit: Boolean = false,
    val statistics: SportEventStatisticsConfigurationDto? = null,
    val attendees: List<ClubAttendanceEventPlayerDto> = emptyList(),
)

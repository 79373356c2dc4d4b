/*
 * Holds one decoded player-of-the-month payload for a club: the chosen season and month, the
 * seasons and months on offer, and the entries.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Snake_case JSON keys map through SerialName, and the three lists default to empty, so a payload
 * without them still decodes; the three Int fields must be present.
 */
@Serializable
data class ClubPlayerOfMonthDto(
    @SerialName("club_id") val clubId: Int,
    @SerialName("selected_season") val selectedSeason: Int,
    @SerialName("selected_month") val selectedMonth: Int,
    @SerialName("available_seasons") val availableSeasons: List<ClubAttendanceSeasonDto> = emptyList(),
    @SerialName("available_months") val availableMonths: List<Int> = emptyList(),
    val entries: List<ClubPlayerOfMonthEntryDto> = emptyList()
)

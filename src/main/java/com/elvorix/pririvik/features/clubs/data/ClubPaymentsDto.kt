/*
 * Holds a club's payment data for one selected season, decoded from snake_case JSON keys, with a
 * default for each absent list or flag.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if club_id, selected_season or default_amount is missing, because these have no
 * defaults; default_amount is kept as text.
 */
@Serializable
data class ClubPaymentsDto(
    @SerialName("club_id") val clubId: Int,
    @SerialName("selected_season") val selectedSeason: Int,
    @SerialName("available_seasons") val availableSeasons: List<ClubAttendanceSeasonDto> = emptyList(),
    @SerialName("default_amount") val defaultAmount: String,
    @SerialName("can_manage") val canManage: Boolean = false,
    val months: List<ClubPaymentMonthDto> = emptyList(),
    val members: List<ClubPaymentMemberDto> = emptyList()
)

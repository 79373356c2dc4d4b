/*
 * Holds the participants payload for one standalone sport event as decoded by
 * kotlinx.serialization, with snake_case JSON keys mapped onto camelCase properties. It combines
 * permission flags, optional mode and result type strings, statistics settings, available
 * positions and the player list.
 */
package com.elvorix.pririvik.features.agenda.data

import com.elvorix.pririvik.features.sports.data.SportEventStatisticsConfigurationDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only sportEventId and isFinalized must be present in the JSON, and decoding fails without them.
 * Any other absent key falls back to its default: false, null or an empty list.
 */
@Serializable
data class StandaloneSportEventParticipantsResponseDto(
    @SerialName("sport_event_id") val sportEventId: String,
    @SerialName("is_finalized") val isFinalized: Boolean,
    @SerialName("is_call_up_closed") val isCallUpClosed: Boolean = false,
    @SerialName("can_manage") val canManage: Boolean = false,
    @SerialName("can_manage_results") val canManageResults: Boolean = false,
    @SerialName("can_refund_credits_on_delete") val canRefundCreditsOnDelete: Boolean = false,
    @SerialName("participant_mode") val participantMode: String? = null,
    @SerialName("result_type") val resultType: String? = null,
    val statistics: SportEventStatisticsConfigurationDto? = null,
    @SerialName("available_positions") val availablePositions: List<StandaloneSportEventPositionDto> = emptyList(),
    val players: List<StandaloneSportEventParticipantDto> = emptyList()
)

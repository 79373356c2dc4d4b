/*
 * Groups every player of one sport event with that event's permission flags and result settings,
 * so a caller gets the whole participant view as one immutable value.
 */
package com.elvorix.pririvik.features.agenda.domain

import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.domain.SportEventStatisticsConfiguration

/**
 * Only the refund flag and statistics have defaults; statistics starts from its no-argument
 * configuration.
 */
data class StandaloneSportEventParticipants(
    val sportEventId: String,
    val isFinalized: Boolean,
    val isCallUpClosed: Boolean,
    val canManage: Boolean,
    val canManageResults: Boolean,
    val canRefundCreditsOnDelete: Boolean = false,
    val participantMode: SportEventParticipantMode,
    val resultType: SportEventResultType,
    val statistics: SportEventStatisticsConfiguration = SportEventStatisticsConfiguration(),
    val availablePositions: List<StandaloneSportEventPosition>,
    val players: List<StandaloneSportEventParticipant>,
)

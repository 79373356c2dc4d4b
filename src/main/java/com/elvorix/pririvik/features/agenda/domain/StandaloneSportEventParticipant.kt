/*
 * Holds one player of a standalone sport event as an immutable value, joining attendance, team
 * placement and an optional result.
 */
package com.elvorix.pririvik.features.agenda.domain

import com.elvorix.pririvik.features.sports.domain.SportEventResultType

/**
 * Team, position, pending kind, confirmation date and result value are nullable but have no
 * default, so each must be passed; only scoring, assists and avatar default to null.
 */
data class StandaloneSportEventParticipant(
    val id: Int,
    val displayName: String,
    val attendanceStatus: AttendanceStatus,
    val isCurrentUser: Boolean,
    val teamSide: StandaloneSportEventTeamSide?,
    val teamName: String?,
    val teamColorHex: String?,
    val position: String?,
    val pendingKind: StandaloneSportEventPendingKind?,
    val confirmationDate: String?,
    val resultValue: Long?,
    val resultType: SportEventResultType,
    val scoring: Int? = null,
    val assists: Int? = null,
    val avatarUrl: String? = null,
)

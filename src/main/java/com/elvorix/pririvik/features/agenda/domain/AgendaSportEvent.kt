/*
 * Holds one sport event as the agenda shows it: the date split into year, month and day with a
 * free-text time label and a zone id, the club, sport and competition details, the current user's
 * role, call-up, attendance and permissions, publication state, attendance tallies, pending join
 * requests and scores. Whether the event is independent is derived from its round rather than
 * stored.
 */
package com.elvorix.pririvik.features.agenda.domain

import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.domain.SportInfo
import kotlinx.datetime.LocalDate

/**
 * Many fields have defaults, so callers may leave them out. The attendance counts and scores
 * default to null, not zero. A null round counts as 0, so such an event is not independent; round
 * -1 is.
 */
data class AgendaSportEvent(
    val id: String,
    val dayLabel: AgendaDayLabel,
    val year: Int,
    val month: Int,
    val dayOfMonth: Int,
    val timeLabel: String,
    val timeZoneId: String = "Europe/Madrid",
    val clubId: Int?,
    val season: Int?,
    val sportInfo: SportInfo,
    val participantMode: SportEventParticipantMode = SportEventParticipantMode.Teams,
    val resultType: SportEventResultType = SportEventResultType.Score,
    val location: String?,
    val locationPoint: GeoPoint? = null,
    val clubName: String?,
    val attendanceConfirmationDeadline: LocalDate? = null,
    val creatorUsername: String? = null,
    val competition: String?,
    val round: Int?,
    val status: SportEventStatus,
    val userRole: SportEventUserRole,
    val isUserCalledUp: Boolean,
    val hasUserEventParticipation: Boolean = false,
    val isUserAttending: Boolean = false,
    val canViewClubCallUp: Boolean = false,
    val isCurrentUserClubMember: Boolean = false,
    val canDelete: Boolean = false,
    val canRefundCreditsOnDelete: Boolean = false,
    val publicationMode: SportEventPublicationMode = SportEventPublicationMode.Published,
    val isPublished: Boolean = true,
    val canPublish: Boolean = false,
    val isUserInvited: Boolean = false,
    val pendingKind: StandaloneSportEventPendingKind? = null,
    val attendanceStatus: AttendanceStatus = AttendanceStatus.Pending,
    val attendanceAttendingCount: Int? = null,
    val attendanceNotAttendingCount: Int? = null,
    val attendancePendingCount: Int? = null,
    val pendingJoinRequests: List<AgendaSportEventJoinRequest> = emptyList(),
    val homeScore: Int? = null,
    val awayScore: Int? = null,
) {
    // Independent events are marked with a negative round.
    val isIndependentSportEvent: Boolean
        get() = (round ?: 0) < 0
}

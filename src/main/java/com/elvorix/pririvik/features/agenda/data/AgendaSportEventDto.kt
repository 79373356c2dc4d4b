/*
 * Holds one sport event entry of the agenda as decoded from JSON by kotlinx.serialization: its
 * schedule, club and location data, the current user's role, call-up and attendance state,
 * attendance counts, pending join requests, delete and publish permissions, and scores. It is a
 * plain data holder with no logic of its own, so date, time, the confirmation deadline and every
 * status field stay raw strings, unparsed.
 */
package com.elvorix.pririvik.features.agenda.data

import com.elvorix.pririvik.features.sports.data.SportInfoDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AgendaSportEventDto(
    val id: String,
    val date: String,
    val time: String,
    @SerialName("time_zone")
    val timeZone: String? = null,
    @SerialName("club_id")
    val clubId: Int? = null,
    val season: Int? = null,
    val round: Int? = null,
    val modality: Int,
    @SerialName("sport_info")
    val sportInfo: SportInfoDto? = null,
    @SerialName("participant_mode")
    val participantMode: String? = null,
    @SerialName("result_type")
    val resultType: String? = null,
    val location: String? = null,
    @SerialName("location_point")
    val locationPoint: AgendaLocationPointDto? = null,
    @SerialName("club_name")
    val clubName: String? = null,
    @SerialName("attendance_confirmation_deadline")
    val attendanceConfirmationDeadline: String? = null,
    @SerialName("creator_username")
    val creatorUsername: String? = null,
    val competition: String? = null,
    val status: String,
    @SerialName("jornada_status")
    val jornadaStatus: String? = null,
    @SerialName("user_role")
    val userRole: String,
    @SerialName("is_user_called_up")
    val isUserCalledUp: Boolean,
    @SerialName("has_user_event_participation")
    val hasUserEventParticipation: Boolean = false,
    @SerialName("can_view_club_call_up")
    val canViewClubCallUp: Boolean = false,
    @SerialName("is_current_user_club_member")
    val isCurrentUserClubMember: Boolean = false,
    @SerialName("attendance_status")
    val attendanceStatus: String? = null,
    @SerialName("is_user_attending")
    val isUserAttending: Boolean = false,
    @SerialName("is_user_invited")
    val isUserInvited: Boolean = false,
    @SerialName("pending_kind")
    val pendingKind: String? = null,
    @SerialName("attendance_attending_count")
    val attendanceAttendingCount: Int? = null,
    @SerialName("attendance_not_attending_count")
    val attendanceNotAttendingCount: Int? = null,
    @SerialName("attendance_pending_count")
    val attendancePendingCount: Int? = null,
    @SerialName("pending_join_requests")
    val pendingJoinRequests: List<AgendaSportEventJoinRequestDto> = emptyList(),
    @SerialName("can_delete")
    val canDelete: Boolean = false,
    @SerialName("can_refund_credits_on_delete")
    val canRefundCreditsOnDelete: Boolean = false,
    @SerialName("publication_mode")
    val publicationMode: String? = null,
    @SerialName("is_published")
    val isPublished: Boolean = true,
    @SerialName("can_publish")
    val canPublish: Boolean = false,
    @SerialName("home_score")
    val homeScore: Int? = null,
    @SerialName("away_score")
    val awayScore: Int? = null
)

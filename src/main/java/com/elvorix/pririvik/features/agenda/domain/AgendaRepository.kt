/*
 * Declares the suspending operations the agenda feature depends on: loading the user's agenda,
 * recording attendance, and managing participants, registration, results, call-up closing and
 * publication of standalone sport events. Every method is keyed by a String sportEventId and
 * returns an operation-specific result type. Ten participant-changing methods share
 * ManageStandaloneSportEventParticipantsResult, so callers can handle them along one path.
 */
package com.elvorix.pririvik.features.agenda.domain

import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission
import kotlinx.datetime.LocalDate

interface AgendaRepository {
    /**
     * The false defaults apply to every caller through this interface; Kotlin forbids overrides
     * from redeclaring them, so changing them here changes all callers.
     */
    suspend fun getUserAgenda(
            fromDate: LocalDate?,
            includePendingEventActions: Boolean = false,
            includePlayedSportEventsDistribution: Boolean = false,
    ): GetUserAgendaResult

    suspend fun saveAttendance(
            sportEventId: String,
            attendanceStatus: AttendanceStatus,
    ): SaveAttendanceResult

    /**
     * Takes only the event id, while the per-user calls below also take the Int userId that
     * AgendaSportEventJoinRequest carries.
     */
    suspend fun getStandaloneSportEventParticipants(
            sportEventId: String,
    ): GetStandaloneSportEventParticipantsResult

    suspend fun inviteStandaloneSportEventUser(
            sportEventId: String,
            userId: Int,
    ): ManageStandaloneSportEventParticipantsResult

    suspend fun addStandaloneSportEventUser(
            sportEventId: String,
            userId: Int,
    ): ManageStandaloneSportEventParticipantsResult

    suspend fun acceptStandaloneSportEventJoinRequest(
            sportEventId: String,
            userId: Int,
    ): ManageStandaloneSportEventParticipantsResult

    suspend fun rejectStandaloneSportEventJoinRequest(
            sportEventId: String,
            userId: Int,
    ): ManageStandaloneSportEventParticipantsResult

    suspend fun removeStandaloneSportEventUser(
            sportEventId: String,
            userId: Int,
    ): ManageStandaloneSportEventParticipantsResult

    suspend fun saveStandaloneSportEventRegistration(
            sportEventId: String,
            isRegistered: Boolean,
    ): SaveStandaloneSportEventRegistrationResult

    /**
     * Pairs the event id with a free-text query, so searches are scoped to one event.
     */
    suspend fun searchStandaloneSportEventUsers(
            sportEventId: String,
            query: String,
    ): SearchStandaloneSportEventUsersResult

    suspend fun updateStandaloneSportEventUserTeam(
            sportEventId: String,
            userId: Int,
            teamSide: StandaloneSportEventTeamSide,
    ): ManageStandaloneSportEventParticipantsResult

    suspend fun updateStandaloneSportEventUserPosition(
            sportEventId: String,
            userId: Int,
            position: String,
    ): ManageStandaloneSportEventParticipantsResult

    suspend fun updateStandaloneSportEventUserResult(
            sportEventId: String,
            userId: Int,
            value: Long?,
    ): ManageStandaloneSportEventParticipantsResult

    suspend fun closeStandaloneSportEventCallUp(
            sportEventId: String,
    ): ManageStandaloneSportEventParticipantsResult

    /**
     * Submits one SportEventResultSubmission for the whole event, whereas
     * updateStandaloneSportEventUserResult sets a single user's nullable value.
     */
    suspend fun finishStandaloneSportEvent(
            sportEventId: String,
            result: SportEventResultSubmission,
    ): ManageStandaloneSportEventParticipantsResult

    suspend fun saveSportEventPublication(
            sportEventId: String,
            publicationMode: SportEventPublicationMode,
    ): SaveSportEventPublicationResult
}

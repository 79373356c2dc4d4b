/*
 * Suspending network contract for agenda features, where each call needs an access token and
 * returns a response DTO. It covers loading the user agenda, listing, managing and searching
 * participants of standalone sport events, and saving registrations, publications and attendance.
 */
package com.elvorix.pririvik.features.agenda.data

import kotlinx.datetime.LocalDate

interface AgendaRemoteDataSource {
    /**
     * fromDate may be null, and both include flags default to false, so callers get only the base
     * agenda unless they opt in.
     */
    suspend fun getUserAgenda(
        accessToken: String,
        fromDate: LocalDate?,
        includePendingEventActions: Boolean = false,
        includePlayedSportEventsDistribution: Boolean = false
    ): UserAgendaResponseDto

    suspend fun getStandaloneSportEventParticipants(
        accessToken: String,
        sportEventId: String
    ): StandaloneSportEventParticipantsResponseDto

    /**
     * The HTTP method picks which participant operation is sent with one request DTO, and
     * searchStandaloneSportEventUsers reuses that same request type.
     */
    suspend fun manageStandaloneSportEventParticipant(
        accessToken: String,
        request: ManageStandaloneSportEventParticipantRequestDto,
        method: AgendaActionHttpMethod
    ): StandaloneSportEventParticipantsResponseDto

    suspend fun searchStandaloneSportEventUsers(
        accessToken: String,
        request: ManageStandaloneSportEventParticipantRequestDto
    ): StandaloneSportEventUsersResponseDto

    suspend fun saveStandaloneSportEventRegistration(
        accessToken: String,
        request: SaveStandaloneSportEventRegistrationRequestDto
    ): SaveStandaloneSportEventRegistrationResponseDto

    suspend fun saveSportEventPublication(
        accessToken: String,
        request: SaveSportEventPublicationRequestDto
    ): SaveSportEventPublicationResponseDto

    suspend fun saveAttendance(
        accessToken: String,
        request: SaveAttendanceRequestDto
    ): SaveAttendanceResponseDto
}

package com.elvorix.pririvik.features.agenda.data

import com.elvorix.pririvik.features.agenda.domain.AgendaRepository
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.GetStandaloneSportEventParticipantsResult
import com.elvorix.pririvik.features.agenda.domain.GetUserAgendaResult
import com.elvorix.pririvik.features.agenda.domain.ManageStandaloneSportEventParticipantsResult
import com.elvorix.pririvik.features.agenda.domain.SaveAttendanceResult
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventPublicationResult
import com.elvorix.pririvik.features.agenda.domain.SaveStandaloneSportEventRegistrationResult
import com.elvorix.pririvik.features.agenda.domain.SearchStandaloneSportEventUsersResult
import com.elvorix.pririvik.features.agenda.domain.SportEventPublicationMode
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventTeamSide
import com.elvorix.pririvik.features.login.data.executeAuthenticatedRequest
import com.elvorix.pririvik.features.login.domain.AuthRepository
import com.elvorix.pririvik.features.login.domain.SessionExpirationManager
import com.elvorix.pririvik.features.sports.data.toRequestDto
import com.elvorix.pririvik.features.sports.domain.SportEventResultSubmission

import kotlinx.datetime.LocalDate

/**
 * Every call goes through executeAuthenticatedRequest, which supplies the access token. Each
 * method passes its own NoActiveSession and NetworkError results and its own exception mapper. An
 * AgendaUnauthorizedException from any call counts as session expiry and is handed to
 * sessionExpirationManager.
 */
class RemoteAgendaRepository(
    private val authRepository: AuthRepository,
    private val remoteDataSource: AgendaRemoteDataSource,
    private val sessionExpirationManager: SessionExpirationManager,
) : AgendaRepository {
    /**
     * Both include flags are forwarded unchanged to the data source. fromDate sets the start of
     * the requested range.
     */
    override suspend fun getUserAgenda(
        fromDate: LocalDate,
        includePendingEventActions: Boolean,
        includePlayedSportEventsDistribution: Boolean,
    ): GetUserAgendaResult {
        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = GetUserAgendaResult.NoActiveSession,
            networkErrorResult = GetUserAgendaResult.NetworkError,
            isSessionExpiredFailure = { it is AgendaUnauthorizedException },
            exceptionMapper = agendaExceptionMapper(),
        ) { accessToken ->
            GetUserAgendaResult.Success(
                remoteDataSource.getUserAgenda(
                    accessToken = accessToken,
                    fromDate = fromDate,
                    includePendingEventActions = includePendingEventActions,
                    includePlayedSportEventsDistribution = includePlayedSportEventsDistribution,
                ).toDomain(),
            )
        }
    }

    /**
     * A failure here is mapped by the participants-specific exception mapper, not the agenda one,
     * so error results can differ from getUserAgenda for the same exception.
     */
    override suspend fun getStandaloneSportEventParticipants(
        sportEventId: String,
    ): GetStandaloneSportEventParticipantsResult {
        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = GetStandaloneSportEventParticipantsResult.NoActiveSession,
            networkErrorResult = GetStandaloneSportEventParticipantsResult.NetworkError,
            isSessionExpiredFailure = { it is AgendaUnauthorizedException },
            exceptionMapper = standaloneSportEventParticipantsExceptionMapper(),
        ) { accessToken ->
            GetStandaloneSportEventParticipantsResult.Success(
                remoteDataSource.getStandaloneSportEventParticipants(
                    accessToken = accessToken,
                    sportEventId = sportEventId,
                ).toDomain(),
            )
        }
    }

    /**
     * Reuses the participant-management request DTO with the action "search_users". Only the
     * returned users list is kept, with each entry mapped to the domain type, so an empty list
     * means no matches rather than an error.
     */
    override suspend fun searchStandaloneSportEventUsers(
        sportEventId: String,
        query: String,
    ): SearchStandaloneSportEventUsersResult {
        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = SearchStandaloneSportEventUsersResult.NoActiveSession,
            networkErrorResult = SearchStandaloneSportEventUsersResult.NetworkError,
            isSessionExpiredFailure = { it is AgendaUnauthorizedException },
            exceptionMapper = searchStandaloneSportEventUsersExceptionMapper(),
        ) { accessToken ->
            SearchStandaloneSportEventUsersResult.Success(
                remoteDataSource.searchStandaloneSportEventUsers(
                    accessToken = accessToken,
                    requestBody = ManageStandaloneSportEventParticipantRequestDto(
                        sportEventId = sportEventId,
                        action = "search_users",
                        searchQuery = query,
                    ),
                ).users.map { it.toDomain() },
            )
        }
    }

    override suspend fun addStandaloneSportEventUser(
        sportEventId: String,
        userId: Int,
    ): ManageStandaloneSportEventParticipantsResult {
        return manageStandaloneSportEventParticipant(
            sportEventId,
            ManageStandaloneSportEventParticipantRequestDto(sportEventId, "add_user", userId),
            AgendaActionHttpMethod.Post,
        )
    }

    override suspend fun inviteStandaloneSportEventUser(
        sportEventId: String,
        userId: Int,
    ): ManageStandaloneSportEventParticipantsResult {
        return manageStandaloneSportEventParticipant(
            sportEventId,
            ManageStandaloneSportEventParticipantRequestDto(sportEventId, "invite_user", userId),
            AgendaActionHttpMethod.Post,
        )
    }

    override suspend fun acceptStandaloneSportEventJoinRequest(
        sportEventId: String,
        userId: Int,
    ): ManageStandaloneSportEventParticipantsResult {
        return manageStandaloneSportEventParticipant(
            sportEventId,
            ManageStandaloneSportEventParticipantRequestDto(
                sportEventId,
                "accept_join_request",
                userId,
            ),
            AgendaActionHttpMethod.Post,
        )
    }

    override suspend fun rejectStandaloneSportEventJoinRequest(
        sportEventId: String,
        userId: Int,
    ): ManageStandaloneSportEventParticipantsResult {
        return manageStandaloneSportEventParticipant(
            sportEventId,
            ManageStandaloneSportEventParticipantRequestDto(
                sportEventId,
                "reject_join_request",
                userId,
            ),
            AgendaActionHttpMethod.Post,
        )
    }

    override suspend fun removeStandaloneSportEventUser(
        sportEventId: String,
        userId: Int,
    ): ManageStandaloneSportEventParticipantsResult {
        return manageStandaloneSportEventParticipant(
            sportEventId,
            ManageStandaloneSportEventParticipantRequestDto(sportEventId, "remove_user", userId),
            AgendaActionHttpMethod.Delete,
        )
    }

    /**
     * The domain team side is converted with toDtoSide, so the request carries the DTO form rather
     * than the enum itself.
     */
    override suspend fun updateStandaloneSportEventUserTeam(
        sportEventId: String,
        userId: Int,
        teamSide: StandaloneSportEventTeamSide,
    ): ManageStandaloneSportEventParticipantsResult {
        return manageStandaloneSportEventParticipant(
            sportEventId,
            ManageStandaloneSportEventParticipantRequestDto(
                sportEventId = sportEventId,
                action = "update_user_team",
                userId = userId,
                teamSide = teamSide.toDtoSide(),
            ),
            AgendaActionHttpMethod.Patch,
        )
    }

    override suspend fun updateStandaloneSportEventUserPosition(
        sportEventId: String,
        userId: Int,
        position: String,
    ): ManageStandaloneSportEventParticipantsResult {
        return manageStandaloneSportEventParticipant(
            sportEventId,
            ManageStandaloneSportEventParticipantRequestDto(
                sportEventId = sportEventId,
                action = "update_user_position",
                userId = userId,
                position = position,
            ),
            AgendaActionHttpMethod.Patch,
        )
    }

    /**
     * The constructor call below is positional. userId and value fill the DTO's third and fourth
     * parameters. If that constructor's parameter order changes, the values land in different
     * fields with no compile error when the types still match. A null value is sent as is.
     */
    override suspend fun updateStandaloneSportEventUserResult(
        sportEventId: String,
        userId: Int,
        value: Long?,
    ): ManageStandaloneSportEventParticipantsResult {
        // Uses PATCH, the same as the team and position updates. Adding users, inviting,
        // accepting, rejecting, closing and finishing use POST, and removal uses DELETE.
        return manageStandaloneSportEventParticipant(
            sportEventId,
            ManageStandaloneSportEventParticipantRequestDto(
                sportEventId,
                "update_user_result",
                userId,
                value,
            ),
            AgendaActionHttpMethod.Patch,
        )
    }

    /**
     * Closing the call-up applies to the whole event, so no userId is passed.
     */
    override suspend fun closeStandaloneSportEventCallUp(
        sportEventId: String,
    ): ManageStandaloneSportEventParticipantsResult {
        return manageStandaloneSportEventParticipant(
            sportEventId,
            ManageStandaloneSportEventParticipantRequestDto(sportEventId, "close_call_up"),
            AgendaActionHttpMethod.Post,
        )
    }

    /**
     * The domain submission is converted with toRequestDto before being sent as the result field.
     * It travels in the same request DTO as the per-user actions.
     */
    override suspend fun finishStandaloneSportEvent(
        sportEventId: String,
        result: SportEventResultSubmission,
    ): ManageStandaloneSportEventParticipantsResult {
        return manageStandaloneSportEventParticipant(
            sportEventId,
            ManageStandaloneSportEventParticipantRequestDto(
                sportEventId = sportEventId,
                action = "finish_event",
                result = result.toRequestDto(),
            ),
            AgendaActionHttpMethod.Post,
        )
    }

    /**
     * This is the single path for every participant-management action. The action string inside
     * the request and the HTTP method are chosen together by each caller. The data source receives
     * both, so changing one without the other sends a mismatched request.
     */
    private suspend fun manageStandaloneSportEventParticipant(
        sportEventId: String,
        request: ManageStandaloneSportEventParticipantRequestDto,
        method: AgendaActionHttpMethod,
    ): ManageStandaloneSportEventParticipantsResult {
        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = ManageStandaloneSportEventParticipantsResult.NoActiveSession,
            networkErrorResult = ManageStandaloneSportEventParticipantsResult.NetworkError,
            isSessionExpiredFailure = { it is AgendaUnauthorizedException },
            exceptionMapper = manageStandaloneSportEventParticipantsExceptionMapper(),
        ) { accessToken ->
            ManageStandaloneSportEventParticipantsResult.Success(
                remoteDataSource.manageStandaloneSportEventParticipant(
                    accessToken = accessToken,
                    requestBody = request,
                    method = method,
                ).toDomain(),
            )
        }
    }

    /**
     * The Success value is the attendance status echoed in the response, converted back to the
     * domain enum. It may therefore differ from the attendanceStatus that was sent.
     */
    override suspend fun saveAttendance(
        sportEventId: String,
        attendanceStatus: AttendanceStatus,
    ): SaveAttendanceResult {
        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = SaveAttendanceResult.NoActiveSession,
            networkErrorResult = SaveAttendanceResult.NetworkError,
            isSessionExpiredFailure = { it is AgendaUnauthorizedException },
            exceptionMapper = saveAttendanceExceptionMapper(),
        ) { accessToken ->
            SaveAttendanceResult.Success(
                remoteDataSource.saveAttendance(
                    accessToken = accessToken,
                    requestBody = SaveAttendanceRequestDto(
                        sportEventId = sportEventId,
                        attendanceStatus = attendanceStatus.toDtoValue(),
                    ),
                ).attendanceStatus.toAttendanceStatus(),
            )
        }
    }

    /**
     * The returned mode comes from the server's response, combined with its isPublished flag, not
     * from the requested publicationMode. isPubliclyDisclosed mirrors isPublished directly, so
     * both fields of the result always derive from the same flag.
     */
    override suspend fun saveSportEventPublication(
        sportEventId: String,
        publicationMode: SportEventPublicationMode,
    ): SaveSportEventPublicationResult {
        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = SaveSportEventPublicationResult.NoActiveSession,
            networkErrorResult = SaveSportEventPublicationResult.NetworkError,
            isSessionExpiredFailure = { it is AgendaUnauthorizedException },
            exceptionMapper = saveSportEventPublicationExceptionMapper(),
        ) { accessToken ->
            remoteDataSource.saveSportEventPublication(
                accessToken = accessToken,
                requestBody = SaveSportEventPublicationRequestDto(
                    sportEventId = sportEventId,
                    publicationMode = publicationMode.toDtoValue(),
                ),
            ).let { response ->
                SaveSportEventPublicationResult.Success(
                    publicationMode = response.publicationMode.toSportEventPublicationMode(
                        response.isPublished,
                    ),
                    isPubliclyDisclosed = response.isPublished,
                )
            }
        }
    }

    /**
     * All three fields of the result come from the response rather than the request. That includes
     * the attending count, which lets callers refresh their counters without a separate fetch.
     */
    override suspend fun saveStandaloneSportEventRegistration(
        sportEventId: String,
        isRegistered: Boolean,
    ): SaveStandaloneSportEventRegistrationResult {
        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = SaveStandaloneSportEventRegistrationResult.NoActiveSession,
            networkErrorResult = SaveStandaloneSportEventRegistrationResult.NetworkError,
            isSessionExpiredFailure = { it is AgendaUnauthorizedException },
            exceptionMapper = saveStandaloneSportEventRegistrationExceptionMapper(),
        ) { accessToken ->
            remoteDataSource.saveStandaloneSportEventRegistration(
                accessToken = accessToken,
                requestBody = SaveStandaloneSportEventRegistrationRequestDto(
                    sportEventId = sportEventId,
                    isRegistered = isRegistered,
                ),
            ).let { response ->
                SaveStandaloneSportEventRegistrationResult.Success(
                    isRegistered = response.isRegistered,
                    attendanceStatus = response.attendanceStatus.toAttendanceStatus(),
                    attendanceAttendingCount = response.attendanceAttendingCount,
                )
            }
        }
    }
}

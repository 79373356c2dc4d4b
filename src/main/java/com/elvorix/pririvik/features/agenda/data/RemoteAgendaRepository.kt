/*
 * Implements AgendaRepository against a remote data source. Each public operation calls
 * executeAuthenticatedRequest with its own no-session and network-error results, an unauthorized
 * check on AgendaUnauthorizedException, and an operation-specific exception mapper. Its block
 * receives an access token and calls AgendaRemoteDataSource, and the returned DTO is converted by
 * the private mapping extensions further down. Every participant-management action goes through
 * one private helper and differs only in the action string, the payload fields and the HTTP
 * method. The mappers turn blank strings and non-positive ids into null, drop incomplete entries,
 * and fall back to fixed defaults for unknown wire values.
 */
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
import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.core.notifications.AttendanceMonitorAttendee
import com.elvorix.pririvik.core.notifications.AttendanceMonitorSnapshot
import com.elvorix.pririvik.features.agenda.domain.AgendaDayLabel
import com.elvorix.pririvik.features.agenda.domain.AgendaDaySection
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEventJoinRequest
import com.elvorix.pririvik.features.agenda.domain.ParticipatedSportEventsBySportEntry
import com.elvorix.pririvik.features.agenda.domain.PlayedSportEventsDistributionEntry
import com.elvorix.pririvik.features.agenda.domain.SportEventStatus
import com.elvorix.pririvik.features.agenda.domain.SportEventUserRole
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventParticipant
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventParticipants
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventPendingKind
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventPosition
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventUserOption
import com.elvorix.pririvik.features.agenda.domain.UserAgenda
import com.elvorix.pririvik.features.agenda.domain.agendaDayLabelFor
import com.elvorix.pririvik.features.agenda.domain.agendaEventChronologicalComparator
import com.elvorix.pririvik.features.sports.data.toDomainSportInfo
import com.elvorix.pririvik.features.sports.data.toDomainStatisticsConfiguration
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.domain.SportEventUserRelationship
import io.ktor.serialization.JsonConvertException
import java.io.IOException
import kotlin.time.Clock
import kotlinx.datetime.LocalTime
import kotlinx.serialization.SerializationException

/**
 * Keeps no mutable state of its own. The three constructor dependencies are only forwarded into
 * executeAuthenticatedRequest or used for the remote calls, so calls on one instance do not depend
 * on each other.
 */
class RemoteAgendaRepository(
    private val authRepository: AuthRepository,
    private val remoteDataSource: AgendaRemoteDataSource,
    private val sessionExpirationManager: SessionExpirationManager,
) : AgendaRepository {
    override suspend fun getUserAgenda(
        fromDate: LocalDate?,
        includePendingEventActions: Boolean,
        includePlayedSportEventsDistribution: Boolean,
    ): GetUserAgendaResult {
        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = GetUserAgendaResult.NoActiveSession,
            networkErrorResult = GetUserAgendaResult.NetworkError,
            isUnauthorized = { it is AgendaUnauthorizedException },
            mapException = agendaExceptionMapper(),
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
     * This mapper is the only one that also treats JsonConvertException and SerializationException
     * as NetworkError. A malformed participants payload therefore becomes a NetworkError result
     * instead of an exception, while AgendaNotFoundException becomes NotFound.
     */
    override suspend fun getStandaloneSportEventParticipants(
        sportEventId: String,
    ): GetStandaloneSportEventParticipantsResult {
        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = GetStandaloneSportEventParticipantsResult.NoActiveSession,
            networkErrorResult = GetStandaloneSportEventParticipantsResult.NetworkError,
            isUnauthorized = { it is AgendaUnauthorizedException },
            mapException = standaloneSportEventParticipantsExceptionMapper(),
        ) { accessToken ->
            GetStandaloneSportEventParticipantsResult.Success(
                remoteDataSource.getStandaloneSportEventParticipants(
                    accessToken = accessToken,
                    sportEventId = sportEventId,
                ).toDomain(),
            )
        }
    }

    override suspend fun searchStandaloneSportEventUsers(
        sportEventId: String,
        query: String,
    ): SearchStandaloneSportEventUsersResult {
        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = SearchStandaloneSportEventUsersResult.NoActiveSession,
            networkErrorResult = SearchStandaloneSportEventUsersResult.NetworkError,
            isUnauthorized = { it is AgendaUnauthorizedException },
            mapException = searchStandaloneSportEventUsersExceptionMapper(),
        ) { accessToken ->
            SearchStandaloneSportEventUsersResult.Success(
                remoteDataSource.searchStandaloneSportEventUsers(
                    accessToken = accessToken,
                    request = ManageStandaloneSportEventParticipantRequestDto(
                        sportEventId = sportEventId,
                        action = "search_users",
                        query = query,
                    ),
                ).users.map { it.toDomain() },
            )
        }
    }

    /**
     * The request DTO is built positionally as (sportEventId, action, userId), so this call
     * depends on the constructor keeping that parameter order. The same holds for the invite,
     * accept, reject and remove actions below.
     */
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

    /**
     * Accepting and rejecting a join request differ only in the action string. Both are sent as
     * POST and return the same participants result.
     */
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

    /**
     * The only participant action sent with DELETE. Additions, invitations, join-request
     * decisions, closing the call-up and finishing all use POST.
     */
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
     * The side goes over the wire as an integer from toDtoSide (Home 0, Away 1). Responses,
     * however, carry the side as the strings "home" or "away", which
     * toStandaloneSportEventTeamSide reads.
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

    /**
     * The position string is sent as given, with no trimming or blank check. The value is expected
     * to match one of the StandaloneSportEventPosition values the participants response lists.
     */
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
     * value is the fourth positional constructor argument, so it lands in whichever parameter
     * comes after userId. A null value is passed through unchanged.
     */
    override suspend fun updateStandaloneSportEventUserResult(
        sportEventId: String,
        userId: Int,
        value: Long?,
    ): ManageStandaloneSportEventParticipantsResult {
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
     * Sends only the event id and the action, because closing the call-up needs no user or value.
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
     * The submission is converted with toRequestDto from the sports data package and travels in
     * the result field of the same request DTO used by the other actions.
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
            isUnauthorized = { it is AgendaUnauthorizedException },
            mapException = manageStandaloneSportEventParticipantsExceptionMapper(),
        ) { accessToken ->
            ManageStandaloneSportEventParticipantsResult.Success(
                remoteDataSource.manageStandaloneSportEventParticipant(
                    accessToken = accessToken,
                    request = request,
                    method = method,
                ).toDomain(),
            )
        }
    }

    /**
     * The status is sent as its wire string and the saved status is read back from the response. A
     * null or unrecognised value in the response becomes Pending. Overlap and CapacityReached are
     * reported separately, while invalid data and not found collapse into NetworkError.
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
            isUnauthorized = { it is AgendaUnauthorizedException },
            mapException = saveAttendanceExceptionMapper(),
        ) { accessToken ->
            SaveAttendanceResult.Success(
                remoteDataSource.saveAttendance(
                    accessToken = accessToken,
                    request = SaveAttendanceRequestDto(
                        sportEventId = sportEventId,
                        attendanceStatus = attendanceStatus.toDtoValue(),
                    ),
                ).attendanceStatus.toAttendanceStatus(),
            )
        }
    }

    /**
     * The returned mode comes from the server's response, combined with its isPublished flag, not
     * from the requested publicationMode. The mode falls back to the isPublished flag, so both
     * fields of the result always derive from the same response.
     */
    override suspend fun saveSportEventPublication(
        sportEventId: String,
        publicationMode: SportEventPublicationMode,
    ): SaveSportEventPublicationResult {
        // Only AgendaUnavailableException and IOException are turned into a result here.
        // Forbidden, not found or invalid-data exceptions from this call are rethrown.
        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = SaveSportEventPublicationResult.NoActiveSession,
            networkErrorResult = SaveSportEventPublicationResult.NetworkError,
            isUnauthorized = { it is AgendaUnauthorizedException },
            mapException = saveSportEventPublicationExceptionMapper(),
        ) { accessToken ->
            remoteDataSource.saveSportEventPublication(
                accessToken = accessToken,
                request = SaveSportEventPublicationRequestDto(
                    sportEventId = sportEventId,
                    publicationMode = publicationMode.toDtoValue(),
                ),
            ).let { response ->
                SaveSportEventPublicationResult.Success(
                    publicationMode = response.publicationMode.toSportEventPublicationMode(
                        response.isPublished,
                    ),
                    isPublished = response.isPublished,
                )
            }
        }
    }

    /**
     * Every field of the success result, including isRegistered, comes from the response rather
     * than from the requested flag. A missing attendance status reads as Pending.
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
            isUnauthorized = { it is AgendaUnauthorizedException },
            mapException = saveStandaloneSportEventRegistrationExceptionMapper(),
        ) { accessToken ->
            remoteDataSource.saveStandaloneSportEventRegistration(
                accessToken = accessToken,
                request = SaveStandaloneSportEventRegistrationRequestDto(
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

/**
 * Each mapper returns a new lambda that converts known exceptions to result cases and rethrows the
 * original exception for anything else. Adding a branch therefore changes that exception from
 * thrown into returned.
 */
internal fun agendaExceptionMapper(): (Throwable) -> GetUserAgendaResult = { exception ->
    when (exception) {
        is AgendaUnavailableException,
        is IOException -> GetUserAgendaResult.NetworkError

        else -> throw exception
    }
}

/**
 * Besides AgendaNotFoundException to NotFound, decoding failures (JsonConvertException,
 * SerializationException) count as NetworkError alongside unavailable and IO failures.
 */
internal fun standaloneSportEventParticipantsExceptionMapper(): (Throwable) -> GetStandaloneSportEventParticipantsResult =
    { exception ->
        when (exception) {
            is AgendaNotFoundException -> GetStandaloneSportEventParticipantsResult.NotFound
            is AgendaUnavailableException,
            is JsonConvertException,
            is SerializationException,
            is IOException -> GetStandaloneSportEventParticipantsResult.NetworkError

            else -> throw exception
        }
    }

/**
 * Forbidden and NotFound are distinct results. AgendaInvalidDataException has no branch here, so
 * it is rethrown.
 */
internal fun searchStandaloneSportEventUsersExceptionMapper(): (Throwable) -> SearchStandaloneSportEventUsersResult =
    { exception ->
        when (exception) {
            is AgendaForbiddenException -> SearchStandaloneSportEventUsersResult.Forbidden
            is AgendaNotFoundException -> SearchStandaloneSportEventUsersResult.NotFound
            is AgendaUnavailableException,
            is IOException -> SearchStandaloneSportEventUsersResult.NetworkError

            else -> throw exception
        }
    }

/**
 * Covers every action sent through manageStandaloneSportEventParticipant. It is the only mapper
 * with an InvalidData result.
 */
internal fun manageStandaloneSportEventParticipantsExceptionMapper(): (Throwable) -> ManageStandaloneSportEventParticipantsResult =
    { exception ->
        when (exception) {
            is AgendaForbiddenException -> ManageStandaloneSportEventParticipantsResult.Forbidden
            is AgendaNotFoundException -> ManageStandaloneSportEventParticipantsResult.NotFound
            is AgendaInvalidDataException -> ManageStandaloneSportEventParticipantsResult.InvalidData
            is AgendaUnavailableException,
            is IOException -> ManageStandaloneSportEventParticipantsResult.NetworkError

            else -> throw exception
        }
    }

/**
 * Only overlap and capacity get their own results. Invalid data and not found are reported as
 * NetworkError, the same as unavailable and IO failures.
 */
internal fun saveAttendanceExceptionMapper(): (Throwable) -> SaveAttendanceResult = { exception ->
    when (exception) {
        is AgendaAttendanceOverlapException -> SaveAttendanceResult.Overlap
        is AgendaAttendanceCapacityReachedException -> SaveAttendanceResult.CapacityReached
        is AgendaInvalidDataException,
        is AgendaNotFoundException,
        is AgendaUnavailableException,
        is IOException -> SaveAttendanceResult.NetworkError

        else -> throw exception
    }
}

/**
 * The narrowest mapper: only unavailable and IO failures map to NetworkError.
 */
internal fun saveSportEventPublicationExceptionMapper(): (Throwable) -> SaveSportEventPublicationResult =
    { exception ->
        when (exception) {
            is AgendaUnavailableException,
            is IOException -> SaveSportEventPublicationResult.NetworkError

            else -> throw exception
        }
    }

/**
 * Same shape as the attendance mapper but without a capacity case, so only overlap is
 * distinguished.
 */
internal fun saveStandaloneSportEventRegistrationExceptionMapper(): (Throwable) -> SaveStandaloneSportEventRegistrationResult =
    { exception ->
        when (exception) {
            is AgendaAttendanceOverlapException -> SaveStandaloneSportEventRegistrationResult.Overlap
            is AgendaInvalidDataException,
            is AgendaNotFoundException,
            is AgendaUnavailableException,
            is IOException -> SaveStandaloneSportEventRegistrationResult.NetworkError

            else -> throw exception
        }
    }

/**
 * Sorting before groupBy matters because groupBy keeps encounter order, so events inside each
 * section stay chronological. The sections are then ordered by sectionOrder. Example: events
 * labelled Upcoming, Past and Today produce sections Past, Today, Upcoming, and a label with no
 * events produces no section.
 */
private fun UserAgendaResponseDto.toDomain(): UserAgenda {
    val agendaEvents = sportEvents
        .map(AgendaSportEventDto::toDomain)
        .sortedWith(agendaEventChronologicalComparator)
    // An owner id of zero or below becomes null. Snapshots and statistics entries that fail their
    // own checks are dropped instead of failing the whole agenda.
    return UserAgenda(
        // First event in chronological order that is not in the past.
        nextSportEvent = agendaEvents.firstOrNull { it.dayLabel != AgendaDayLabel.Past },
        daySections = agendaEvents
            .groupBy(AgendaSportEvent::dayLabel)
            .toList()
            .sortedBy { (dayLabel, _) -> dayLabel.sectionOrder() }
            .map { (dayLabel, daySportEvents) ->
                AgendaDaySection(
                    label = dayLabel,
                    sportEvents = daySportEvents,
                )
            },
        attendanceMonitorSnapshots = attendanceMonitorSnapshots.mapNotNull { it.toAttendanceMonitorSnapshot() },
        attendanceMonitorOwnerId = attendanceMonitorOwnerId?.takeIf { it > 0 },
        playedSportEventsDistribution = playedSportEventsDistribution.mapNotNull { it.toDomainOrNull() },
        participatedSportEventsBySport = participatedSportEventsBySport.mapNotNull { it.toDomainOrNull() },
    )
}

/**
 * Entries with a count of zero or less are dropped. The club name is trimmed and becomes null when
 * nothing is left. For example, " Club A " becomes "Club A", and a name made only of spaces
 * becomes null.
 */
private fun PlayedSportEventsDistributionEntryDto.toDomainOrNull(): PlayedSportEventsDistributionEntry? {
    if (count <= 0) {
        return null
    }
    return PlayedSportEventsDistributionEntry(
        clubId = clubId,
        clubName = clubName?.trim()?.takeIf(String::isNotBlank),
        count = count,
    )
}

/**
 * Both sportId and count must be positive. For example, sportId 0 with count 3 is dropped. The
 * name and color are trimmed, and blank values become null.
 */
private fun ParticipatedSportEventsBySportEntryDto.toDomainOrNull(): ParticipatedSportEventsBySportEntry? {
    if (sportId <= 0 || count <= 0) {
        return null
    }
    return ParticipatedSportEventsBySportEntry(
        sportId = sportId,
        sportName = sportName?.trim()?.takeIf(String::isNotBlank),
        sportColorHex = sportColorHex?.trim()?.takeIf(String::isNotBlank),
        count = count,
    )
}

/**
 * The whole snapshot is dropped when the id, title or date label is blank. A null or blank time
 * zone falls back to "Europe/Madrid", the same default used for agenda events.
 */
private fun AttendanceMonitorSnapshotDto.toAttendanceMonitorSnapshot(): AttendanceMonitorSnapshot? {
    val resolvedSportEventId = sportEventId.takeIf(String::isNotBlank) ?: return null
    val resolvedTitle = sportEventTitle.takeIf(String::isNotBlank) ?: return null
    val resolvedDateLabel = eventDateLabel.takeIf(String::isNotBlank) ?: return null
    return AttendanceMonitorSnapshot(
        sportEventId = resolvedSportEventId,
        sportEventTitle = resolvedTitle,
        eventDateLabel = resolvedDateLabel,
        timeZoneId = timeZoneId?.takeIf(String::isNotBlank) ?: "Europe/Madrid",
        attendees = attendees.mapNotNull { attendee ->
            val resolvedUserId = attendee.userId.takeIf { it > 0 } ?: return@mapNotNull null
            // return@mapNotNull skips only the current attendee. A user id of zero or less, or a
            // blank name, removes that attendee while the snapshot keeps the rest.
            val resolvedName = attendee.playerName.takeIf(String::isNotBlank) ?: return@mapNotNull null
            AttendanceMonitorAttendee(
                userId = resolvedUserId,
                playerName = resolvedName,
            )
        },
    )
}

/**
 * A null DTO gives null. A built point that GeoPoint.isValid rejects also gives null, so callers
 * never receive a point that failed that check.
 */
private fun AgendaLocationPointDto?.toDomainOrNull(): GeoPoint? = this
    ?.let { GeoPoint(latitude = it.latitude, longitude = it.longitude) }
    ?.takeIf { it.isValid }

private fun AgendaSportEventJoinRequestDto.toDomain(): AgendaSportEventJoinRequest =
    AgendaSportEventJoinRequest(
        userId = userId,
        displayName = displayName,
    )

/**
 * The event date must parse as an ISO LocalDate, so a malformed date throws from here.
 * agendaExceptionMapper has no branch for that exception, so it is rethrown. A null or blank time
 * zone falls back to "Europe/Madrid".
 */
private fun AgendaSportEventDto.toDomain(): AgendaSportEvent {
    val sportEventDate = LocalDate.parse(date)
    val eventTimeZoneId = timeZone?.takeIf(String::isNotBlank) ?: "Europe/Madrid"
    // dayLabel is computed against Clock.System.now() at mapping time, so the same response can
    // map to different labels on different days. month is ordinal + 1, so January gives 1.
    // jornadaStatus wins over status whenever it is non-null, and the publication mode falls back
    // to isPublished when its wire value is unknown.
    return AgendaSportEvent(
        id = id,
        dayLabel = agendaDayLabelFor(
            date = sportEventDate,
            timeZoneId = eventTimeZoneId,
            now = Clock.System.now(),
        ),
        year = sportEventDate.year,
        month = sportEventDate.month.ordinal + 1,
        dayOfMonth = sportEventDate.day,
        timeLabel = timeLabelOrDefault(time),
        timeZoneId = eventTimeZoneId,
        clubId = clubId?.takeIf { it > 0 },
        season = season?.takeIf { it > 0 },
        sportInfo = sportInfo.toDomainSportInfo(
            fallbackId = modality,
        ),
        participantMode = SportEventParticipantMode.fromWireValue(participantMode),
        resultType = SportEventResultType.fromWireValue(resultType),
        location = location?.takeIf(String::isNotBlank),
        locationPoint = locationPoint.toDomainOrNull(),
        clubName = clubName?.takeIf(String::isNotBlank),
        attendanceConfirmationDeadline = attendanceConfirmationDeadline?.let {
            // Unlike the event date, a malformed deadline only becomes null and does not fail the
            // event.
            runCatching { LocalDate.parse(it) }.getOrNull()
        },
        creatorUsername = creatorUsername?.takeIf(String::isNotBlank),
        competition = competition?.takeIf(String::isNotBlank),
        round = round,
        status = (jornadaStatus ?: status).toSportEventStatus(),
        userRole = userRole.toSportEventUserRole(),
        isUserCalledUp = isUserCalledUp,
        hasUserEventParticipation = hasUserEventParticipation,
        isUserAttending = isUserAttending,
        canViewClubCallUp = canViewClubCallUp,
        isCurrentUserClubMember = isCurrentUserClubMember,
        canDelete = canDelete,
        canRefundCreditsOnDelete = canRefundCreditsOnDelete,
        publicationMode = publicationMode.toSportEventPublicationMode(
            isPublished = isPublished,
        ),
        isPublished = isPublished,
        canPublish = canPublish,
        isUserInvited = isUserInvited,
        pendingKind = pendingKind.toStandaloneSportEventPendingKind(),
        attendanceStatus = attendanceStatus.toAttendanceStatus(),
        attendanceAttendingCount = attendanceAttendingCount,
        attendanceNotAttendingCount = attendanceNotAttendingCount,
        attendancePendingCount = attendancePendingCount,
        pendingJoinRequests = pendingJoinRequests.map { it.toDomain() },
        homeScore = homeScore,
        awayScore = awayScore,
    )
}

/**
 * Fixes the section order independently of the event order: Past first, then Today, Tomorrow,
 * Saturday, Upcoming. Because the when is an exhaustive expression, adding a new label will not
 * compile until it gets a position here.
 */
private fun AgendaDayLabel.sectionOrder(): Int = when (this) {
    AgendaDayLabel.Past -> 0
    AgendaDayLabel.Today -> 1
    AgendaDayLabel.Tomorrow -> 2
    AgendaDayLabel.Saturday -> 3
    AgendaDayLabel.Upcoming -> 4
}

/**
 * Any string not listed, including an unexpected value, maps to Confirmed. A new server status
 * therefore shows as Confirmed until it is added here.
 */
private fun String.toSportEventStatus(): SportEventStatus = when (this) {
    "cancelled" -> SportEventStatus.Cancelled
    "call_up_open" -> SportEventStatus.CallUpOpen
    "call_up_closed" -> SportEventStatus.CallUpClosed
    "in_progress" -> SportEventStatus.InProgress
    "finished" -> SportEventStatus.Finished
    "pending" -> SportEventStatus.Pending
    "scheduled" -> SportEventStatus.Scheduled
    else -> SportEventStatus.Confirmed
}

/**
 * Null and any value other than "organizer" or "coach" map to Player.
 */
private fun String?.toSportEventUserRole(): SportEventUserRole = when (this) {
    "organizer" -> SportEventUserRole.Organizer
    "coach" -> SportEventUserRole.Coach
    else -> SportEventUserRole.Player
}

/**
 * Inverse of toAttendanceStatus for all four statuses, so a value sent and read back stays the
 * same.
 */
private fun AttendanceStatus.toDtoValue(): String = when (this) {
    AttendanceStatus.Attending -> "attending"
    AttendanceStatus.NotAttending -> "not_attending"
    AttendanceStatus.Injured -> "injured"
    AttendanceStatus.Pending -> "pending"
}

/**
 * Null and unknown strings both map to Pending. After mapping, an explicit "pending" cannot be
 * told apart from a missing status.
 */
internal fun String?.toAttendanceStatus(): AttendanceStatus = when (this) {
    "attending" -> AttendanceStatus.Attending
    "not_attending" -> AttendanceStatus.NotAttending
    "injured" -> AttendanceStatus.Injured
    else -> AttendanceStatus.Pending
}

/**
 * Returns null for anything other than "invitation" or "request". Note that "request" maps to
 * JoinRequest.
 */
private fun String?.toStandaloneSportEventPendingKind(): StandaloneSportEventPendingKind? = when (this) {
    "invitation" -> StandaloneSportEventPendingKind.Invitation
    "request" -> StandaloneSportEventPendingKind.JoinRequest
    else -> null
}

/**
 * Requests encode the side as an integer: Home is 0 and Away is 1.
 */
internal fun StandaloneSportEventTeamSide.toDtoSide(): Int = when (this) {
    StandaloneSportEventTeamSide.Home -> 0
    StandaloneSportEventTeamSide.Away -> 1
}

/**
 * Reads the response's string form. Any other value, including null, means no side.
 */
private fun String?.toStandaloneSportEventTeamSide(): StandaloneSportEventTeamSide? = when (this) {
    "home" -> StandaloneSportEventTeamSide.Home
    "away" -> StandaloneSportEventTeamSide.Away
    else -> null
}

/**
 * Pads a five-character time with seconds before parsing it as a LocalTime. For example, "18:30"
 * becomes "18:30:00" and is printed as "18:30", while "18:30:15" stays "18:30:15". Anything that
 * fails to parse gives "--:--".
 */
private fun timeLabelOrDefault(time: String): String {
    val normalizedTime = if (time.length == 5) "$time:00" else time
    return runCatching { LocalTime.parse(normalizedTime).toString() }.getOrDefault("--:--")
}

/**
 * Inverse of the three known strings that toSportEventPublicationMode accepts.
 */
private fun SportEventPublicationMode.toDtoValue(): String = when (this) {
    SportEventPublicationMode.ClubPolicy -> "club_policy"
    SportEventPublicationMode.Published -> "published"
    SportEventPublicationMode.Unpublished -> "unpublished"
}

/**
 * Known strings map directly. A null or unknown value falls back on isPublished: true gives
 * Published and false gives Unpublished, never ClubPolicy. Both the event mapping and
 * saveSportEventPublication use this function.
 */
internal fun String?.toSportEventPublicationMode(isPublished: Boolean): SportEventPublicationMode = when (this) {
    "club_policy" -> SportEventPublicationMode.ClubPolicy
    "published" -> SportEventPublicationMode.Published
    "unpublished" -> SportEventPublicationMode.Unpublished
    else -> if (isPublished) {
        SportEventPublicationMode.Published
    } else {
        SportEventPublicationMode.Unpublished
    }
}

/**
 * resultType is parsed from the same wire value for the event and again for each player, so every
 * participant carries the event's result type. Positions and players keep their response order.
 */
private fun StandaloneSportEventParticipantsResponseDto.toDomain(): StandaloneSportEventParticipants =
    StandaloneSportEventParticipants(
        sportEventId = sportEventId,
        isFinalized = isFinalized,
        isCallUpClosed = isCallUpClosed,
        canManage = canManage,
        canManageResults = canManageResults,
        canRefundCreditsOnDelete = canRefundCreditsOnDelete,
        participantMode = SportEventParticipantMode.fromWireValue(participantMode),
        resultType = SportEventResultType.fromWireValue(resultType),
        statistics = statistics.toDomainStatisticsConfiguration(),
        availablePositions = availablePositions.map { it.toDomain() },
        players = players.map { it.toDomain(resultType = SportEventResultType.fromWireValue(resultType)) },
    )

private fun StandaloneSportEventPositionDto.toDomain(): StandaloneSportEventPosition =
    StandaloneSportEventPosition(
        value = value,
        translationKey = translationKey,
        name = name,
        category = category,
        categoryAbbreviation = categoryAbbreviation,
        order = order,
        colorHex = colorHex,
    )

/**
 * Blank team name, color, position and avatar become null. confirmationDateUtc is preferred over
 * confirmationDate only when it is null. A blank UTC value does not fall back to confirmationDate
 * and ends up null.
 */
private fun StandaloneSportEventParticipantDto.toDomain(
    resultType: SportEventResultType,
): StandaloneSportEventParticipant {
    return StandaloneSportEventParticipant(
        id = id,
        displayName = displayName,
        attendanceStatus = attendanceStatus.toAttendanceStatus(),
        isCurrentUser = isCurrentUser,
        teamSide = teamSide.toStandaloneSportEventTeamSide(),
        teamName = teamName?.takeIf(String::isNotBlank),
        teamColorHex = teamColorHex?.takeIf(String::isNotBlank),
        position = position?.takeIf(String::isNotBlank),
        pendingKind = pendingKind.toStandaloneSportEventPendingKind(),
        confirmationDate = (confirmationDateUtc ?: confirmationDate)
            ?.takeIf(String::isNotBlank),
        resultValue = resultValue,
        resultType = resultType,
        scoring = scoring,
        assists = assists,
        avatarUrl = avatarUrl?.takeIf(String::isNotBlank),
    )
}

/**
 * The relationship goes through SportEventUserRelationship.fromWireValue, and a blank avatar URL
 * becomes null.
 */
private fun StandaloneSportEventUserOptionDto.toDomain(): StandaloneSportEventUserOption =
    StandaloneSportEventUserOption(
        id = id,
        displayName = displayName,
        relationship = SportEventUserRelationship.fromWireValue(relationship),
        avatarUrl = avatarUrl?.takeIf(String::isNotBlank),
        hasPublicProfile = hasPublicProfile,
    )

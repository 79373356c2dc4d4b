package com.elvorix.pririvik.features.agenda.data

import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.core.notifications.AttendanceMonitorAttendee
import com.elvorix.pririvik.core.notifications.AttendanceMonitorSnapshot
import com.elvorix.pririvik.features.agenda.domain.AgendaDayLabel
import com.elvorix.pririvik.features.agenda.domain.AgendaDaySection
import com.elvorix.pririvik.features.agenda.domain.AgendaRepository
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEventJoinRequest
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.GetStandaloneSportEventParticipantsResult
import com.elvorix.pririvik.features.agenda.domain.GetStandaloneSportEventUserOptionResult
import com.elvorix.pririvik.features.agenda.domain.GetUserAgendaResult
import com.elvorix.pririvik.features.agenda.domain.ManageStandaloneSportEventParticipantsResult
import com.elvorix.pririvik.features.agenda.domain.ParticipatedSportEventsBySportEntry
import com.elvorix.pririvik.features.agenda.domain.PlayedSportEventsDistributionEntry
import com.elvorix.pririvik.features.agenda.domain.SaveAttendanceResult
import com.elvorix.pririvik.features.agenda.domain.SaveSportEventPublicationResult
import com.elvorix.pririvik.features.agenda.domain.SaveStandaloneSportEventRegistrationResult
import com.elvorix.pririvik.features.agenda.domain.SearchStandaloneSportEventUsersResult
import com.elvorix.pririvik.features.agenda.domain.SportEventPublicationMode
import com.elvorix.pririvik.features.agenda.domain.SportEventStatus
import com.elvorix.pririvik.features.agenda.domain.SportEventUserRole
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventAttendanceEntry
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventParticipant
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventParticipants
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventPendingKind
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventPosition
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventTeamSide
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventUserOption
import com.elvorix.pririvik.features.agenda.domain.UserAgenda
import com.elvorix.pririvik.features.agenda.domain.agendaDayLabelFor
import com.elvorix.pririvik.features.agenda.domain.agendaEventChronologicalComparator
import com.elvorix.pririvik.features.sports.data.toDomainSportInfo
import com.elvorix.pririvik.features.sports.data.toDomainStatisticsConfiguration
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.domain.SportEventUserRelationship
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.serialization.JsonConvertException
import java.io.IOException
import kotlin.time.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlinx.serialization.SerializationException

/**
 * Only unavailability and I/O failures become NetworkError. Decoding failures and every other
 * exception are rethrown, unlike the participants mapper.
 */
internal fun agendaExceptionMapper(): (Throwable) -> GetUserAgendaResult = { exception ->
    when (exception) {
        is AgendaUnavailableException,
        is IOException -> GetUserAgendaResult.NetworkError

        else -> throw exception
    }
}

/**
 * JSON decode failures are folded into NetworkError here as well, so a malformed participants
 * payload looks like a connectivity problem.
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
 * Only overlap and capacity get their own results. Invalid data and not-found are reported as
 * NetworkError.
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

internal fun saveSportEventPublicationExceptionMapper(): (Throwable) -> SaveSportEventPublicationResult =
    { exception ->
        when (exception) {
            is AgendaUnavailableException,
            is IOException -> SaveSportEventPublicationResult.NetworkError

            else -> throw exception
        }
    }

/**
 * Only overlap is distinguished. Invalid data and not-found are reported as NetworkError.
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

interface StandaloneSportEventParticipantsDataSource {
    suspend fun getStandaloneSportEventParticipants(
        userId: Long,
        eventId: Long,
    ): StandaloneSportEventParticipantsResponseDto
}

class DefaultStandaloneSportEventParticipantsDataSource internal constructor(
    private val httpClient: HttpClient,
    private val apiConfig: AgendaApiConfig,
) : StandaloneSportEventParticipantsDataSource {
    override suspend fun getStandaloneSportEventParticipants(
        userId: Long,
        eventId: Long,
    ): StandaloneSportEventParticipantsResponseDto {
        // The user id is substituted into the "{userId}" placeholder of userAgendaPath before the
        // event segment is appended.
        val response = httpClient.get(
            "${apiConfig.baseUrl}${apiConfig.userAgendaPath.replace("{userId}", userId.toString())}/sport-events/$eventId/participants",
        )
        // The 404 check must come before the status check. Otherwise a missing event would surface
        // as an IllegalStateException, which the participants mapper rethrows, and not as
        // NotFound.
        if (response.status == HttpStatusCode.NotFound) {
            throw AgendaNotFoundException()
        }
        // Any status other than 404 or 200 raises IllegalStateException. None of the mappers
        // convert that exception.
        check(response.status == HttpStatusCode.OK) {
            "Unexpected standalone event participants response status: ${response.status}"
        }
        return response.body()
    }
}

interface StandaloneSportEventRegistrationDataSource {
    suspend fun getStandaloneSportEventUserOption(
        userId: Long,
        optionUserId: Long,
    ): StandaloneSportEventUserOptionDto

    suspend fun searchStandaloneSportEventUsers(
        userId: Long,
        eventId: Long,
        query: String,
        limit: Int,
    ): StandaloneSportEventUserSearchResponseDto

    suspend fun manageStandaloneSportEventParticipants(
        userId: Long,
        eventId: Long,
        request: ManageStandaloneSportEventParticipantsRequestDto,
    ): StandaloneSportEventParticipantsResponseDto

    suspend fun saveStandaloneSportEventRegistration(
        userId: Long,
        eventId: Long,
        request: SaveStandaloneSportEventRegistrationRequestDto,
    ): AttendanceMutationResponseDto
}

class DefaultStandaloneSportEventRegistrationDataSource internal constructor(
    private val httpClient: HttpClient,
    private val apiConfig: AgendaApiConfig,
) : StandaloneSportEventRegistrationDataSource {
    override suspend fun getStandaloneSportEventUserOption(
        userId: Long,
        optionUserId: Long,
    ): StandaloneSportEventUserOptionDto {
        val response = httpClient.get(
            "${apiConfig.baseUrl}${apiConfig.userAgendaPath.replace("{userId}", userId.toString())}/user-options/$optionUserId",
        )
        return decodeOptionalResponse(response, "standalone sport event selected user option")
    }

    override suspend fun searchStandaloneSportEventUsers(
        userId: Long,
        eventId: Long,
        query: String,
        limit: Int,
    ): StandaloneSportEventUserSearchResponseDto {
        val response = httpClient.get(
            "${apiConfig.baseUrl}${apiConfig.userAgendaPath.replace("{userId}", userId.toString())}/sport-events/$eventId/user-search",
        ) {
            // Query and limit are sent as query-string parameters exactly as given. Empty queries
            // and limit values are not checked here.
            parameter("query", query)
            parameter("limit", limit)
        }
        return decodeOptionalResponse(response, "standalone sport event user search")
    }

    override suspend fun manageStandaloneSportEventParticipants(
        userId: Long,
        eventId: Long,
        request: ManageStandaloneSportEventParticipantsRequestDto,
    ): StandaloneSportEventParticipantsResponseDto {
        val response = httpClient.patch(
            "${apiConfig.baseUrl}${apiConfig.userAgendaPath.replace("{userId}", userId.toString())}/sport-events/$eventId/participants",
        ) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        return decodeOptionalResponse(response, "manage standalone sport event participants")
    }

    override suspend fun saveStandaloneSportEventRegistration(
        userId: Long,
        eventId: Long,
        request: SaveStandaloneSportEventRegistrationRequestDto,
    ): AttendanceMutationResponseDto {
        val response = httpClient.patch(
            "${apiConfig.baseUrl}${apiConfig.userAgendaPath.replace("{userId}", userId.toString())}/sport-events/$eventId/registration",
        ) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        return decodeOptionalResponse(response, "standalone sport event registration")
    }
}

/**
 * The standalone data sources are nullable because the secondary constructors leave them unset.
 * Every standalone method calls requireNotNull before tryRemote. With a missing source the
 * IllegalArgumentException therefore reaches the caller directly and never passes through an error
 * mapper.
 */
class RemoteAgendaRepository(
    private val userAgendaDataSource: UserAgendaDataSource,
    private val standaloneSportEventParticipantsDataSource: StandaloneSportEventParticipantsDataSource?,
    private val standaloneSportEventRegistrationDataSource: StandaloneSportEventRegistrationDataSource?,
) : AgendaRepository {
    constructor(apiConfig: AgendaApiConfig) : this(
        DefaultUserAgendaDataSource(apiConfig),
        null,
        null,
    )

    constructor(
        userAgendaDataSource: UserAgendaDataSource,
        standaloneSportEventParticipantsDataSource: StandaloneSportEventParticipantsDataSource,
    ) : this(
        userAgendaDataSource,
        standaloneSportEventParticipantsDataSource,
        null,
    )

    override suspend fun getUserAgenda(userId: Long): GetUserAgendaResult = tryRemote(
        errorMapper = agendaExceptionMapper(),
    ) {
        userAgendaDataSource.getUserAgenda(userId).toDomain()
    }

    override suspend fun getStandaloneSportEventParticipants(
        userId: Long,
        eventId: Long,
    ): GetStandaloneSportEventParticipantsResult {
        // This throws outside tryRemote, so a repository built without this source fails loudly
        // here and does not report NetworkError.
        val dataSource = requireNotNull(standaloneSportEventParticipantsDataSource)
        return tryRemote(
            errorMapper = standaloneSportEventParticipantsExceptionMapper(),
        ) {
            dataSource.getStandaloneSportEventParticipants(userId, eventId).toDomain()
        }
    }

    override suspend fun getStandaloneSportEventUserOption(
        userId: Long,
        optionUserId: Long,
    ): GetStandaloneSportEventUserOptionResult {
        val dataSource = requireNotNull(standaloneSportEventRegistrationDataSource)
        return tryRemote(
            errorMapper = searchStandaloneSportEventUsersExceptionMapper(),
        ) {
            GetStandaloneSportEventUserOptionResult.Success(
                dataSource.getStandaloneSportEventUserOption(userId, optionUserId).toDomain(),
            )
        }
    }

    override suspend fun searchStandaloneSportEventUsers(
        userId: Long,
        eventId: Long,
        query: String,
        limit: Int,
    ): SearchStandaloneSportEventUsersResult {
        val dataSource = requireNotNull(standaloneSportEventRegistrationDataSource)
        return tryRemote(
            errorMapper = searchStandaloneSportEventUsersExceptionMapper(),
        ) {
            SearchStandaloneSportEventUsersResult.Success(
                dataSource.searchStandaloneSportEventUsers(
                    userId = userId,
                    eventId = eventId,
                    query = query,
                    limit = limit,
                ).users.map { it.toDomain() },
            )
        }
    }

    override suspend fun manageStandaloneSportEventParticipants(
        userId: Long,
        eventId: Long,
        participantModeWireValue: String,
        addedUserIds: List<Long>,
        removedUserIds: List<Long>,
    ): ManageStandaloneSportEventParticipantsResult {
        val dataSource = requireNotNull(standaloneSportEventRegistrationDataSource)
        return tryRemote(
            errorMapper = manageStandaloneSportEventParticipantsExceptionMapper(),
        ) {
            ManageStandaloneSportEventParticipantsResult.Success(
                dataSource.manageStandaloneSportEventParticipants(
                    userId = userId,
                    eventId = eventId,
                    request = ManageStandaloneSportEventParticipantsRequestDto(
                        participantMode = participantModeWireValue,
                        addedUserIds = addedUserIds,
                        removedUserIds = removedUserIds,
                    ),
                ).toDomain(),
            )
        }
    }

    override suspend fun saveAttendance(
        userId: Long,
        sportEventId: Long,
        status: AttendanceStatus,
        fieldParticipation: String,
        addedAssists: Int,
        position: String,
        scoring: Int?,
        homeScore: Int?,
        awayScore: Int?,
    ): SaveAttendanceResult = tryRemote(
        errorMapper = saveAttendanceExceptionMapper(),
    ) {
        SaveAttendanceResult.Success(
            userAgendaDataSource.saveAttendance(
                userId = userId,
                eventId = sportEventId,
                request = AttendanceMutationRequestDto(
                    status = status.toDtoValue(),
                    fieldParticipation = fieldParticipation,
                    addedAssists = addedAssists,
                    position = position,
                    scoring = scoring,
                    homeScore = homeScore,
                    awayScore = awayScore,
                ),
            ).toDomain(),
        )
    }

    override suspend fun saveSportEventPublication(
        userId: Long,
        sportEventId: Long,
        mode: SportEventPublicationMode,
    ): SaveSportEventPublicationResult = tryRemote(
        errorMapper = saveSportEventPublicationExceptionMapper(),
    ) {
        SaveSportEventPublicationResult.Success(
            userAgendaDataSource.saveSportEventPublication(
                userId = userId,
                eventId = sportEventId,
                request = SportEventPublicationMutationRequestDto(
                    mode = mode.toDtoValue(),
                ),
            ).toDomain(),
        )
    }

    override suspend fun saveStandaloneSportEventRegistration(
        userId: Long,
        eventId: Long,
        assistants: List<StandaloneSportEventAttendanceEntry>,
        participantMode: String,
        homeScore: Int?,
        awayScore: Int?,
    ): SaveStandaloneSportEventRegistrationResult {
        val dataSource = requireNotNull(standaloneSportEventRegistrationDataSource)
        return tryRemote(
            errorMapper = saveStandaloneSportEventRegistrationExceptionMapper(),
        ) {
            // The mode is normalized through SportEventParticipantMode first, so the INDIVIDUAL
            // and TEAM checks below compare against canonical wire values and not against the
            // caller's raw string.
            val participantModeWireValue = SportEventParticipantMode.fromWireValue(participantMode).wireValue
            SaveStandaloneSportEventRegistrationResult.Success(
                dataSource.saveStandaloneSportEventRegistration(
                    userId = userId,
                    eventId = eventId,
                    request = SaveStandaloneSportEventRegistrationRequestDto(
                        participantMode = participantModeWireValue,
                        assistants = assistants.map { entry ->
                            StandaloneSportEventAttendanceEntryDto(
                                playerName = entry.playerName,
                                status = entry.status.toDtoValue(),
                                position = entry.position
                                    .takeIf { participantModeWireValue == SportEventParticipantMode.INDIVIDUAL.wireValue }
                                    ?.takeIf(String::isNotBlank),
                                assists = entry.assists,
                                participantUserId = entry.participantUserId.takeIf { it > 0 },
                                teamSide = entry.teamSide?.toDtoSide()
                                    .takeIf { participantModeWireValue == SportEventParticipantMode.TEAM.wireValue },
                            )
                        },
                        homeScore = homeScore,
                        awayScore = awayScore,
                    ),
                ).toDomain(),
            )
        }
    }
}

/**
 * Events are sorted before grouping. groupBy keeps encounter order, so every section stays
 * chronological. The sections themselves are then ordered by sectionOrder, not by first event.
 */
private fun UserAgendaResponseDto.toDomain(): UserAgenda {
    val agendaEvents = sportEvents
        .map(AgendaSportEventDto::toDomain)
        .sortedWith(agendaEventChronologicalComparator)
    return UserAgenda(
        // First event in chronological order that is not in the past.
        lastPlayedEvent = agendaEvents.firstOrNull { it.dayLabel != AgendaDayLabel.Past },
        sections = agendaEvents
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
 * Entries with a zero or negative count are dropped. A blank club name is trimmed to null, while
 * clubId is passed through unchecked.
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
 * Both sportId and count must be positive. Blank name and color strings become null after
 * trimming.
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
 * A snapshot with a blank id, title or date label is dropped entirely. A null or blank time zone
 * falls back to "Europe/Madrid".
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
            // Attendees are filtered one by one. An entry without a positive user id or a
            // non-blank name is skipped, while the rest of the snapshot is kept.
            val resolvedName = attendee.playerName.takeIf(String::isNotBlank) ?: return@mapNotNull null
            AttendanceMonitorAttendee(
                userId = resolvedUserId,
                playerName = resolvedName,
            )
        },
    )
}

/**
 * A point that fails isValid is treated the same as a missing point.
 */
private fun AgendaLocationPointDto?.toDomainOrNull(): GeoPoint? = this
    ?.let { GeoPoint(latitude = it.latitude, longitude = it.longitude) }
    ?.takeIf { it.isValid() }

private fun AgendaSportEventJoinRequestDto.toDomain(): AgendaSportEventJoinRequest =
    AgendaSportEventJoinRequest(
        userId = userId,
        displayName = displayName,
    )

/**
 * A malformed date throws here. agendaExceptionMapper does not turn that into NetworkError, so one
 * bad event fails the whole agenda mapping. Compare the deadline below, which degrades to null.
 */
private fun AgendaSportEventDto.toDomain(): AgendaSportEvent {
    val sportEventDate = LocalDate.parse(date)
    // A null or blank zone falls back to "Europe/Madrid". The same id is used both for the day
    // label and for the event's stored zone.
    val eventTimeZoneId = timeZone?.takeIf(String::isNotBlank) ?: "Europe/Madrid"
    return AgendaSportEvent(
        id = id,
        dayLabel = agendaDayLabelFor(
            sportEventDate = sportEventDate,
            eventTimeZoneId = eventTimeZoneId,
            nowInstant = Clock.System.now(),
        ),
        year = sportEventDate.year,
        month = sportEventDate.month.ordinal + 1,
        dayOfMonth = sportEventDate.day,
        timeLabel = timeLabelOrDefault(time),
        timeZoneId = eventTimeZoneId,
        clubId = clubId?.takeIf { it > 0 },
        seasonId = season?.takeIf { it > 0 },
        sportEventSportInfo = sportInfo.toDomainSportInfo(
            competitionMode = modality,
        ),
        participantMode = SportEventParticipantMode.fromWireValue(participantMode),
        resultType = SportEventResultType.fromWireValue(resultType),
        locationLabel = location?.takeIf(String::isNotBlank),
        groupingLocationPoint = locationPoint.toDomainOrNull(),
        clubLabel = clubName?.takeIf(String::isNotBlank),
        attendanceConfirmationDeadline = attendanceConfirmationDeadline?.let {
            // An unparseable deadline becomes null, so the event is kept without one.
            runCatching { LocalDate.parse(it) }.getOrNull()
        },
        creatorUsername = creatorUsername?.takeIf(String::isNotBlank),
        competitionLabel = competition?.takeIf(String::isNotBlank),
        roundLabel = round,
        status = (jornadaStatus ?: status).toSportEventStatus(),
        userRole = userRole.toSportEventUserRole(),
        userCalledUp = userCalledUp,
        hasUserEventParticipation = hasUserEventParticipation,
        userAttending = userAttending,
        canViewClubCallUp = canViewClubCallUp,
        currentUserClubMember = currentUserClubMember,
        canDelete = canDelete,
        canRefundCreditsOnDelete = canRefundCreditsOnDelete,
        publicationMode = publicationMode.toSportEventPublicationMode(
            isPublished = isPublished,
        ),
        isPublished = isPublished,
        canPublish = canPublish,
        userHasPendingClubInvite = userInvited,
        currentUserPendingKind = pendingKind.toStandaloneSportEventPendingKind(),
        currentUserAttendanceStatus = attendanceStatus.toAttendanceStatus(),
        attendingPlayersCount = attendanceAttendingCount,
        notAttendingPlayersCount = attendanceNotAttendingCount,
        pendingAttendancePlayersCount = attendancePendingCount,
        pendingJoinRequests = pendingJoinRequests.map { it.toDomain() },
        homeScore = homeScore,
        awayScore = awayScore,
    )
}

/**
 * This when is exhaustive, so adding an AgendaDayLabel value fails compilation until it gets a
 * section position. Past sorts first.
 */
private fun AgendaDayLabel.sectionOrder(): Int = when (this) {
    AgendaDayLabel.Past -> 0
    AgendaDayLabel.Today -> 1
    AgendaDayLabel.Tomorrow -> 2
    AgendaDayLabel.Saturday -> 3
    AgendaDayLabel.Upcoming -> 4
}

/**
 * Any unrecognized value, the empty string included, maps to Confirmed.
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
 * Null or unknown roles default to Player.
 */
private fun String?.toSportEventUserRole(): SportEventUserRole = when (this) {
    "organizer" -> SportEventUserRole.Organizer
    "coach" -> SportEventUserRole.Coach
    else -> SportEventUserRole.Player
}

private fun AttendanceStatus.toDtoValue(): String = when (this) {
    AttendanceStatus.Attending -> "attending"
    AttendanceStatus.NotAttending -> "not_attending"
    AttendanceStatus.Injured -> "injured"
    AttendanceStatus.Pending -> "pending"
}

/**
 * Null or unknown values default to Pending. For the four known values this is the inverse of
 * AttendanceStatus.toDtoValue.
 */
internal fun String?.toAttendanceStatus(): AttendanceStatus = when (this) {
    "attending" -> AttendanceStatus.Attending
    "not_attending" -> AttendanceStatus.NotAttending
    "injured" -> AttendanceStatus.Injured
    else -> AttendanceStatus.Pending
}

/**
 * Null or unknown values mean nothing is pending.
 */
private fun String?.toStandaloneSportEventPendingKind(): StandaloneSportEventPendingKind? = when (this) {
    "invitation" -> StandaloneSportEventPendingKind.Invitation
    "request" -> StandaloneSportEventPendingKind.JoinRequest
    else -> null
}

/**
 * Outgoing sides are integers. Incoming sides are read from the strings "home" and "away" in
 * toStandaloneSportEventTeamSide.
 */
internal fun StandaloneSportEventTeamSide.toDtoSide(): Int = when (this) {
    StandaloneSportEventTeamSide.Home -> 0
    StandaloneSportEventTeamSide.Away -> 1
}

private fun String?.toStandaloneSportEventTeamSide(): StandaloneSportEventTeamSide? = when (this) {
    "home" -> StandaloneSportEventTeamSide.Home
    "away" -> StandaloneSportEventTeamSide.Away
    else -> null
}

/**
 * Five-character times get seconds appended before parsing. For example, "18:30" becomes
 * "18:30:00" and is rendered back as "18:30". Anything LocalTime cannot parse shows as "--:--" and
 * does not fail the event.
 */
private fun timeLabelOrDefault(time: String): String {
    val normalizedTime = if (time.length == 5) "$time:00" else time
    return runCatching { LocalTime.parse(normalizedTime).toString() }.getOrDefault("--:--")
}

private fun SportEventPublicationMode.toDtoValue(): String = when (this) {
    SportEventPublicationMode.ClubPolicy -> "club_policy"
    SportEventPublicationMode.Published -> "published"
    SportEventPublicationMode.Unpublished -> "unpublished"
}

/**
 * When the mode is missing or unknown, the boolean flag decides between Published and Unpublished.
 * ClubPolicy is never inferred.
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
 * Every player is mapped with the event-level result type, not a per-player one.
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

private fun StandaloneSportEventParticipantDto.toDomain(
    resultType: SportEventResultType,
): StandaloneSportEventParticipant {
    return StandaloneSportEventParticipant(
        id = id,
        displayName = displayName,
        status = attendanceStatus.toAttendanceStatus(),
        isCurrentUser = isCurrentUser,
        teamSide = teamSide.toStandaloneSportEventTeamSide(),
        teamLabel = teamName?.takeIf(String::isNotBlank),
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

private fun StandaloneSportEventUserOptionDto.toDomain(): StandaloneSportEventUserOption =
    StandaloneSportEventUserOption(
        id = id,
        displayName = displayName,
        relationship = SportEventUserRelationship.fromWireValue(relationship),
        avatarUrl = avatarUrl?.takeIf(String::isNotBlank),
        hasPublicProfile = hasPublicProfile,
    )

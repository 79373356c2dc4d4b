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
 * Loads the participant list of one standalone sport event for a given user's agenda.
 */
interface StandaloneSportEventParticipantsDataSource {
    suspend fun getStandaloneSportEventParticipants(
        userId: Long,
        eventId: Long,
    ): StandaloneSportEventParticipantsResponseDto
}

/**
 * Ktor implementation that reads participants with one GET request.
 */
class DefaultStandaloneSportEventParticipantsDataSource internal constructor(
    private val httpClient: HttpClient,
    private val apiConfig: AgendaApiConfig,
) : StandaloneSportEventParticipantsDataSource {
    /**
     * The URL is baseUrl plus userAgendaPath with "{userId}" replaced, then the event segment. For
     * example, a path "/users/{userId}/agenda" with userId 42 and eventId 7 gives
     * ".../users/42/agenda/sport-events/7/participants".
     */
    override suspend fun getStandaloneSportEventParticipants(
        userId: Long,
        eventId: Long,
    ): StandaloneSportEventParticipantsResponseDto {
        val response = httpClient.get(
            "${apiConfig.baseUrl}${apiConfig.userAgendaPath.replace("{userId}", userId.toString())}/sport-events/$eventId/participants",
        )
        // Not found is checked first so it becomes AgendaNotFoundException, which callers can tell
        // apart from other failures.
        if (response.status == HttpStatusCode.NotFound) {
            throw AgendaNotFoundException()
        }
        // Any other status than 200, including other 2xx codes such as 201, throws
        // IllegalStateException with the status in its message.
        check(response.status == HttpStatusCode.OK) {
            "Unexpected standalone event participants response status: ${response.status}"
        }
        // The body is decoded only after both status checks pass.
        return response.body()
    }
}

/**
 * Registration-side calls for standalone events: looking up one user option, searching users,
 * editing the participant list and saving the registration.
 */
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

/**
 * Ktor implementation of the registration calls. Every method builds its URL from the same
 * userAgendaPath substitution and hands the reply to decodeOptionalResponse.
 */
class DefaultStandaloneSportEventRegistrationDataSource internal constructor(
    private val httpClient: HttpClient,
    private val apiConfig: AgendaApiConfig,
) : StandaloneSportEventRegistrationDataSource {
    /**
     * The user option URL has no event segment, so the lookup depends only on the agenda owner and
     * optionUserId.
     */
    override suspend fun getStandaloneSportEventUserOption(
        userId: Long,
        optionUserId: Long,
    ): StandaloneSportEventUserOptionDto {
        val response = httpClient.get(
            "${apiConfig.baseUrl}${apiConfig.userAgendaPath.replace("{userId}", userId.toString())}/user-options/$optionUserId",
        )
        // Status handling and decoding are left to decodeOptionalResponse; the label names this
        // operation.
        return decodeOptionalResponse(response, "standalone sport event selected user option")
    }

    override suspend fun searchStandaloneSportEventUsers(
        userId: Long,
        eventId: Long,
        query: String,
        limit: Int,
    ): StandaloneSportEventUserSearchResponseDto {
        // Search is scoped to one event, so the same query can return different users for
        // different events.
        val response = httpClient.get(
            "${apiConfig.baseUrl}${apiConfig.userAgendaPath.replace("{userId}", userId.toString())}/sport-events/$eventId/user-search",
        ) {
            // query and limit go in the URL query string rather than the path, and Ktor encodes
            // them there.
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
        // PATCH sends the whole edit, added and removed ids together, in one request. The server
        // replies with the participant list in the same DTO type that the GET in the participants
        // data source returns.
        val response = httpClient.patch(
            "${apiConfig.baseUrl}${apiConfig.userAgendaPath.replace("{userId}", userId.toString())}/sport-events/$eventId/participants",
        ) {
            // Marks the body as JSON; Ktor's content negotiation uses this type to pick the
            // serializer for the request DTO.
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
        // Same PATCH pattern as the participants edit, but sent to the registration endpoint, and
        // the reply is an attendance mutation DTO.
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
 * AgendaRepository backed by remote data sources. userAgendaDataSource is always present; the two
 * standalone sources may be null, depending on which constructor built the instance.
 */
class RemoteAgendaRepository(
    private val userAgendaDataSource: UserAgendaDataSource,
    private val standaloneSportEventParticipantsDataSource: StandaloneSportEventParticipantsDataSource?,
    private val standaloneSportEventRegistrationDataSource: StandaloneSportEventRegistrationDataSource?,
) : AgendaRepository {
    /**
     * Builds the default user agenda source and no standalone sources. On such an instance every
     * standalone method fails at its requireNotNull.
     */
    constructor(apiConfig: AgendaApiConfig) : this(
        DefaultUserAgendaDataSource(apiConfig),
        null,
        null,
    )

    /**
     * Gives participant reading but no registration source. The user option, search, manage and
     * save-registration methods still fail on such an instance.
     */
    constructor(
        userAgendaDataSource: UserAgendaDataSource,
        standaloneSportEventParticipantsDataSource: StandaloneSportEventParticipantsDataSource,
    ) : this(
        userAgendaDataSource,
        standaloneSportEventParticipantsDataSource,
        null,
    )

    /**
     * The agenda DTO is mapped to domain inside the block, so mapping errors are handled by
     * tryRemote the same way as request errors.
     */
    override suspend fun getUserAgenda(userId: Long): GetUserAgendaResult = tryRemote(
        errorMapper = agendaExceptionMapper(),
    ) {
        userAgendaDataSource.getUserAgenda(userId).toDomain()
    }

    override suspend fun getStandaloneSportEventParticipants(
        userId: Long,
        eventId: Long,
    ): GetStandaloneSportEventParticipantsResult {
        // requireNotNull runs before tryRemote, so a missing source throws
        // IllegalArgumentException straight to the caller and is not passed to the error mapper.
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
        // The option lookup shares the error mapper used by user search.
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
            // Each user DTO is mapped in order; an empty search gives Success with an empty list.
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
            // participantModeWireValue is sent as the caller gave it. Only
            // saveStandaloneSportEventRegistration normalizes its mode through
            // SportEventParticipantMode.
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
        // Only status is converted to its DTO form. scoring, homeScore and awayScore pass through
        // as they are, null included.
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
        // The publication mode is turned into its DTO value; the reply DTO is mapped and wrapped
        // in Success.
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
            // The caller's string is normalized through SportEventParticipantMode, and the result
            // decides which fields each entry sends below. This step is inside the tryRemote
            // block, unlike the requireNotNull above.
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

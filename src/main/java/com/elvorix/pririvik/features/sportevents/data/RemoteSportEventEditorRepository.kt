/*
 * Implements the sport event editor repository over a remote data source, turning domain drafts
 * and ids into request DTOs and response DTOs back into domain results. Every public operation
 * runs its network call inside executeAuthenticatedRequest. Each call passes the results to use
 * for a missing session and for network failure, a check for
 * SportEventEditorUnauthorizedException, and an operation-specific mapper that turns known
 * exceptions into result values and rethrows the rest. Events are addressed by string ids of the
 * form jornada-club-season-round. SportEventEntryKey parses these ids before any request, and the
 * create and map-search paths rebuild them from response fields. No state is kept between calls
 * beyond the three injected collaborators.
 */
package com.elvorix.pririvik.features.sportevents.data

import com.elvorix.pririvik.core.location.GeoBounds
import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.features.agenda.domain.SportEventStatus
import com.elvorix.pririvik.features.login.data.executeAuthenticatedRequest
import com.elvorix.pririvik.features.login.domain.AuthRepository
import com.elvorix.pririvik.features.login.domain.SessionExpirationManager
import com.elvorix.pririvik.features.sportevents.domain.CreateClubRoundResult
import com.elvorix.pririvik.features.sportevents.domain.DeleteEditableSportEventResult
import com.elvorix.pririvik.features.sportevents.domain.EditableSportEvent
import com.elvorix.pririvik.features.sportevents.domain.EditableSportEventType
import com.elvorix.pririvik.features.sportevents.domain.GetClubRoundCreationTemplateResult
import com.elvorix.pririvik.features.sportevents.domain.GetEditableSportEventResult
import com.elvorix.pririvik.features.sportevents.domain.SaveEditableSportEventResult
import com.elvorix.pririvik.features.sportevents.domain.SaveSportEventJoinRequestResult
import com.elvorix.pririvik.features.sportevents.domain.SportEventEditorRepository
import com.elvorix.pririvik.features.sportevents.domain.SportEventFormDraft
import com.elvorix.pririvik.features.sportevents.domain.SportEventMapMarker
import com.elvorix.pririvik.features.sportevents.domain.SportEventMapSearchResult
import com.elvorix.pririvik.features.sportevents.domain.SportEventMapUserStatus
import com.elvorix.pririvik.features.sports.data.toDomainSportInfo
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.domain.SportInfo

import java.io.IOException

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

/**
 * Holds no mutable state: the auth repository and session expiration manager are only forwarded to
 * executeAuthenticatedRequest, while the data source makes the actual calls.
 */
class RemoteSportEventEditorRepository(
    private val authRepository: AuthRepository,
    private val sportEventEditorRemoteDataSource: SportEventEditorRemoteDataSource,
    private val sessionExpirationManager: SessionExpirationManager,
) : SportEventEditorRepository {

    override suspend fun getEditableSportEvent(sportEventId: String): GetEditableSportEventResult {
        // An id that does not match the pattern, or whose numbers overflow Int, yields NotFound
        // without touching the network or the session; for example jornada-99999999999-1-1 matches
        // the regex but fails toIntOrNull.
        val key = SportEventEntryKey.from(sportEventId) ?: return GetEditableSportEventResult.NotFound

        // The same NetworkError value is passed for a missing session and for network failure, so
        // callers of this operation cannot tell the two apart, unlike map search and join
        // requests.
        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = GetEditableSportEventResult.NetworkError,
            networkErrorResult = GetEditableSportEventResult.NetworkError,
            isUnauthorized = { it is SportEventEditorUnauthorizedException },
            mapException = getEditableSportEventExceptionMapper(),
        ) { accessToken ->
            getEditableSportEvent(
                accessToken = accessToken,
                sportEventId = sportEventId,
                key = key,
            )
        }
    }

    /**
     * Sends the whole draft as an overwrite of the entry addressed by the parsed key; the id
     * string itself is not sent, only its club, season and round.
     */
    override suspend fun saveEditableSportEvent(
        sportEventId: String,
        draft: SportEventFormDraft,
    ): SaveEditableSportEventResult {
        val key = SportEventEntryKey.from(sportEventId) ?: return SaveEditableSportEventResult.NotFound

        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = SaveEditableSportEventResult.NetworkError,
            networkErrorResult = SaveEditableSportEventResult.NetworkError,
            isUnauthorized = { it is SportEventEditorUnauthorizedException },
            mapException = saveEditableSportEventExceptionMapper(),
        ) { accessToken ->
            updateEditableSportEvent(
                accessToken = accessToken,
                key = key,
                draft = draft,
            )
            // Reached only when updateEditableSportEvent returns without throwing; nothing from
            // the update response is read.
            SaveEditableSportEventResult.Success
        }
    }

    override suspend fun deleteEditableSportEvent(sportEventId: String): DeleteEditableSportEventResult {
        val key = SportEventEntryKey.from(sportEventId) ?: return DeleteEditableSportEventResult.NotFound

        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = DeleteEditableSportEventResult.NetworkError,
            networkErrorResult = DeleteEditableSportEventResult.NetworkError,
            isUnauthorized = { it is SportEventEditorUnauthorizedException },
            mapException = deleteEditableSportEventExceptionMapper(),
        ) { accessToken ->
            deleteEditableSportEvent(
                accessToken = accessToken,
                key = key,
            )
            // Success depends only on the delete call completing without an exception; a
            // SportEventEditorNotFoundException from the data source ends as NotFound, just like a
            // malformed id.
            DeleteEditableSportEventResult.Success
        }
    }

    /**
     * The clubId is passed through unchecked; an unknown club surfaces as NotFound only if the
     * data source throws SportEventEditorNotFoundException.
     */
    override suspend fun getClubRoundCreationTemplate(
        clubId: Int,
    ): GetClubRoundCreationTemplateResult {
        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = GetClubRoundCreationTemplateResult.NetworkError,
            networkErrorResult = GetClubRoundCreationTemplateResult.NetworkError,
            isUnauthorized = { it is SportEventEditorUnauthorizedException },
            mapException = getClubRoundCreationTemplateExceptionMapper(),
        ) { accessToken ->
            val response = sportEventEditorRemoteDataSource.getClubRoundTemplate(
                accessToken = accessToken,
                clubId = clubId,
            )
            // The template response is an entry DTO, so it goes through the same draft mapper as
            // an edited event, including the time fallback of parseTimeOrDefault.
            GetClubRoundCreationTemplateResult.Success(response.toSportEventFormDraft())
        }
    }

    override suspend fun createClubRound(
        clubId: Int,
        draft: SportEventFormDraft,
    ): CreateClubRoundResult {
        // Unlike the update request, this request carries no time zone id and no custom sport name
        // from the draft; date and time are sent as the toString forms of the draft's LocalDate
        // and LocalTime.
        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = CreateClubRoundResult.NetworkError,
            networkErrorResult = CreateClubRoundResult.NetworkError,
            isUnauthorized = { it is SportEventEditorUnauthorizedException },
            mapException = createClubRoundExceptionMapper(),
        ) { accessToken ->
            val response = sportEventEditorRemoteDataSource.createClubRound(
                accessToken = accessToken,
                request = CreateClubRoundRequestDto(
                    clubId = clubId,
                    date = draft.date.toString(),
                    time = draft.startTime.toString(),
                    modality = draft.sportInfo.id,
                    participantMode = draft.participantMode.wireValue,
                    resultType = draft.resultType.wireValue,
                    location = draft.location,
                    locationPoint = draft.locationPoint?.toDto(),
                    notes = draft.notes,
                ),
            )
            // The new id is rebuilt from the response's club, season and round. For example, club
            // 12, season 3, round 7 gives jornada-12-3-7, which SportEventEntryKey.from parses
            // back into the same key.
            CreateClubRoundResult.Success(response.toSportEventId())
        }
    }

    /**
     * Bounds are forwarded without any local check; rejection is left to the data source, whose
     * InvalidSportEventBoundsException becomes InvalidBounds.
     */
    override suspend fun searchSportEventsInBounds(
        bounds: GeoBounds,
    ): SportEventMapSearchResult {
        // Here a missing session gets its own NoActiveSession result instead of sharing
        // NetworkError.
        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = SportEventMapSearchResult.NoActiveSession,
            networkErrorResult = SportEventMapSearchResult.NetworkError,
            isUnauthorized = { it is SportEventEditorUnauthorizedException },
            mapException = searchSportEventsExceptionMapper(),
        ) { accessToken ->
            SportEventMapSearchResult.Success(
                sportEvents = sportEventEditorRemoteDataSource.searchSportEventsInBounds(
                    accessToken = accessToken,
                    request = SportEventMapSearchRequestDto(
                        action = "search_events_in_bounds",
                        south = bounds.south,
                        west = bounds.west,
                        north = bounds.north,
                        east = bounds.east,
                    ),
                ).toSportEventMapMarkers(),
            )
        }
    }

    override suspend fun saveSportEventJoinRequest(
        sportEventId: String,
        isRequested: Boolean,
    ): SaveSportEventJoinRequestResult {
        // The id is parsed only to validate its format; the parsed key is discarded and the
        // original string is sent. A malformed id returns InvalidData, the same result the
        // server's InvalidSportEventJoinRequestException maps to.
        SportEventEntryKey.from(sportEventId) ?: return SaveSportEventJoinRequestResult.InvalidData

        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = SaveSportEventJoinRequestResult.NoActiveSession,
            networkErrorResult = SaveSportEventJoinRequestResult.NetworkError,
            isUnauthorized = { it is SportEventEditorUnauthorizedException },
            mapException = saveSportEventJoinRequestExceptionMapper(),
        ) { accessToken ->
            val response = sportEventEditorRemoteDataSource.saveSportEventJoinRequest(
                accessToken = accessToken,
                request = SportEventJoinRequestDto(
                    action = if (isRequested) {
                        "request_join"
                    } else {
                        "cancel_join_request"
                    },
                    sportEventId = sportEventId,
                ),
            )
            // The id and flag are taken from the server response, not from the arguments, so the
            // caller sees the state the server reports even if it differs from isRequested.
            SaveSportEventJoinRequestResult.Success(
                sportEventId = response.sportEventId,
                isJoinRequested = response.isJoinRequested,
            )
        }
    }

    /**
     * Private overload of the public getter, selected inside the authenticated block by its named
     * arguments accessToken, sportEventId and key. The server is addressed by club, season and
     * round, while the returned event keeps the caller's original id string.
     */
    private suspend fun getEditableSportEvent(
        accessToken: String,
        sportEventId: String,
        key: SportEventEntryKey,
    ): GetEditableSportEventResult {
        val response = sportEventEditorRemoteDataSource.getSportEventEntry(
            accessToken = accessToken,
            club = key.club,
            season = key.season,
            round = key.round,
        )
        // The type and isStandaloneEvent use different rules. Club 0 or season 0 makes the type
        // SportEvent, but only club 0 sets isStandaloneEvent, so club 5 with season 0 is a
        // SportEvent type that is not standalone.
        return GetEditableSportEventResult.Success(
            EditableSportEvent(
                id = sportEventId,
                type = if (key.isIndependent) {
                    EditableSportEventType.SportEvent
                } else {
                    EditableSportEventType.Club
                },
                isStandaloneEvent = key.club == SportEventClubId,
                status = response.status.toSportEventStatus(),
                draft = response.toSportEventFormDraft(),
            ),
        )
    }

    private suspend fun updateEditableSportEvent(
        accessToken: String,
        key: SportEventEntryKey,
        draft: SportEventFormDraft,
    ) {
        // The key's club, season and round identify the entry being overwritten; every other field
        // comes from the draft, with a null location point sent as null.
        sportEventEditorRemoteDataSource.updateSportEventEntry(
            accessToken = accessToken,
            request = UpdateSportEventEntryRequestDto(
                club = key.club,
                season = key.season,
                round = key.round,
                date = draft.date.toString(),
                time = draft.startTime.toString(),
                // The time zone is only sent for events without a club.
                timeZoneId = draft.timeZoneId.takeIf { key.club == SportEventClubId },
                modality = draft.sportInfo.id,
                customSportName = draft.customSportName,
                participantMode = draft.participantMode.wireValue,
                resultType = draft.resultType.wireValue,
                location = draft.location,
                locationPoint = draft.locationPoint?.toDto(),
                notes = draft.notes,
            ),
        )
    }

    private suspend fun deleteEditableSportEvent(
        accessToken: String,
        key: SportEventEntryKey,
    ) {
        // Identifies the entry only by club, season and round; no draft data is sent.
        sportEventEditorRemoteDataSource.deleteSportEventEntry(
            accessToken = accessToken,
            club = key.club,
            season = key.season,
            round = key.round,
        )
    }

    /**
     * Produces the id format that SportEventEntryIdRegex accepts; a negative number prints with a
     * leading minus, which the regex also allows.
     */
    private fun SportEventEntryResponseDto.toSportEventId(): String {
        return "jornada-$club-$season-$round"
    }

    /**
     * Null location and notes become empty strings, and a blank custom sport name becomes null, so
     * the draft never holds a blank custom name.
     */
    private fun SportEventEntryResponseDto.toSportEventFormDraft(): SportEventFormDraft {
        // LocalDate.parse throws an IllegalArgumentException on a malformed date. The editor and
        // template mappers turn that into NetworkError, unlike map search, which drops the entry.
        return SportEventFormDraft(
            sportInfo = sportInfo.toDomainSportInfo(modality),
            date = LocalDate.parse(date),
            startTime = parseTimeOrDefault(time),
            timeZoneId = timeZoneId,
            location = location.orEmpty(),
            locationPoint = locationPoint?.toDomain(),
            notes = notes.orEmpty(),
            customSportName = customSportName?.takeIf { it.isNotBlank() },
            participantMode = SportEventParticipantMode.fromWireValue(participantMode),
            resultType = SportEventResultType.fromWireValue(resultType),
        )
    }

    private fun SportEventMapSearchResponseDto.toSportEventMapMarkers(): List<SportEventMapMarker> {
        // Entries that cannot become markers are dropped silently, so the list can be shorter than
        // the one the server sent.
        return sportEvents.mapNotNull { it.toDomain() }
    }

    private fun SportEventMapSearchResultDto.toDomain(): SportEventMapMarker? {
        // A result without a point, or with one failing GeoPoint.isValid, is skipped because it
        // has no position for the map.
        val point = locationPoint?.toDomain() ?: return null
        // An unparsable date drops just this entry instead of throwing, so one bad row does not
        // fail the whole search.
        val eventDate = runCatching { LocalDate.parse(date) }.getOrNull() ?: return null
        // Unknown or missing status strings become null here, which the fallback below relies on.
        val userStatus = currentUserStatus.toSportEventMapUserStatus()

        // isJoinRequested is true when either the server flag is set or the status is
        // join_requested, while userStatus falls back to JoinRequested only when the status was
        // not recognised. For example, flag true with status attending gives true and Attending,
        // and flag false with status join_requested gives true and JoinRequested. A blank time
        // zone, location or club name counts as absent, and the time zone then defaults to
        // Europe/Madrid.
        return SportEventMapMarker(
            id = "jornada-$club-$season-$round",
            clubId = club,
            season = season,
            round = round,
            date = eventDate,
            timeLabel = time,
            timeZoneId = timeZoneId?.takeIf(String::isNotBlank) ?: "Europe/Madrid",
            sportInfo = sportInfo.toDomainSportInfo(modality),
            location = location?.takeIf(String::isNotBlank),
            clubName = clubName?.takeIf(String::isNotBlank),
            locationPoint = point,
            isCurrentUserClubMember = isCurrentUserClubMember,
            isJoinRequested = isJoinRequested || userStatus == SportEventMapUserStatus.JoinRequested,
            userStatus = userStatus
                ?: if (isJoinRequested) SportEventMapUserStatus.JoinRequested else null,
        )
    }

    /**
     * Never throws. Blank input becomes midnight through DefaultStartTime, and a five-character
     * value gets seconds appended, so 18:30 becomes 18:30:00. Anything LocalTime.parse rejects,
     * such as 25:00 (normalised to 25:00:00), also falls back to midnight.
     */
    private fun parseTimeOrDefault(time: String): LocalTime {
        val normalized = when {
            time.isBlank() -> DefaultStartTime
            time.length == 5 -> "$time:00"
            else -> time
        }
        return runCatching { LocalTime.parse(normalized) }.getOrDefault(LocalTime(hour = 0, minute = 0))
    }

    /**
     * Null and any unlisted string map to Scheduled, so an unrecognised server status still
     * produces an event instead of an error.
     */
    private fun String?.toSportEventStatus(): SportEventStatus {
        return when (this) {
            "call_up_open" -> SportEventStatus.CallUpOpen
            "call_up_closed" -> SportEventStatus.CallUpClosed
            "confirmed" -> SportEventStatus.Confirmed
            "pending" -> SportEventStatus.Pending
            "in_progress" -> SportEventStatus.InProgress
            "finished" -> SportEventStatus.Finished
            "cancelled" -> SportEventStatus.Cancelled
            else -> SportEventStatus.Scheduled
        }
    }

    /**
     * Returns null for null or unlisted values so the marker mapper can fall back to the
     * isJoinRequested flag.
     */
    private fun String?.toSportEventMapUserStatus(): SportEventMapUserStatus? {
        return when (this) {
            "attending" -> SportEventMapUserStatus.Attending
            "injured" -> SportEventMapUserStatus.Injured
            "invited_pending" -> SportEventMapUserStatus.InvitedPending
            "join_requested" -> SportEventMapUserStatus.JoinRequested
            "not_attending" -> SportEventMapUserStatus.NotAttending
            "pending" -> SportEventMapUserStatus.Pending
            else -> null
        }
    }

    /**
     * Returns null when the coordinates fail GeoPoint.isValid; both the draft mapper and the
     * marker mapper rely on this to treat bad coordinates as no point at all.
     */
    private fun SportEventEntryLocationPointDto.toDomain(): GeoPoint? {
        return GeoPoint(
            latitude = latitude,
            longitude = longitude,
        ).takeIf(GeoPoint::isValid)
    }

    /**
     * Copies the coordinates with no isValid check, unlike the reverse mapping.
     */
    private fun GeoPoint.toDto(): SportEventEntryLocationPointDto {
        return SportEventEntryLocationPointDto(
            latitude = latitude,
            longitude = longitude,
        )
    }

    /**
     * Each mapper returns a new lambda handed to executeAuthenticatedRequest; any throwable it
     * does not list is rethrown from inside the lambda rather than turned into a result.
     */
    private fun saveSportEventJoinRequestExceptionMapper(): (Throwable) -> SaveSportEventJoinRequestResult {
        return { throwable ->
            when (throwable) {
                is InvalidSportEventJoinRequestException -> SaveSportEventJoinRequestResult.InvalidData
                is SportEventEditorNotFoundException -> SaveSportEventJoinRequestResult.NotFound
                is SportEventEditorUnavailableException,
                is IOException -> SaveSportEventJoinRequestResult.NetworkError

                else -> throw throwable
            }
        }
    }

    /**
     * There is no NotFound case for searches; bounds rejected by the data source map to
     * InvalidBounds.
     */
    private fun searchSportEventsExceptionMapper(): (Throwable) -> SportEventMapSearchResult {
        return { throwable ->
            when (throwable) {
                is InvalidSportEventBoundsException -> SportEventMapSearchResult.InvalidBounds
                is SportEventEditorUnavailableException,
                is IOException -> SportEventMapSearchResult.NetworkError

                else -> throw throwable
            }
        }
    }

    /**
     * Of the seven mappers, only this one and getEditableSportEventExceptionMapper list
     * IllegalArgumentException; the save, delete, create, join and search mappers rethrow it.
     */
    private fun getClubRoundCreationTemplateExceptionMapper(): (Throwable) -> GetClubRoundCreationTemplateResult {
        return { throwable ->
            when (throwable) {
                is SportEventEditorNotFoundException -> GetClubRoundCreationTemplateResult.NotFound
                is SportEventEditorUnavailableException,
                is IllegalArgumentException,
                is IOException -> GetClubRoundCreationTemplateResult.NetworkError

                else -> throw throwable
            }
        }
    }

    /**
     * SportEventEditorUnauthorizedException appears in none of the mappers; it is matched only by
     * the isUnauthorized predicate passed alongside each one.
     */
    private fun createClubRoundExceptionMapper(): (Throwable) -> CreateClubRoundResult {
        return { throwable ->
            when (throwable) {
                is SportEventEditorNotFoundException -> CreateClubRoundResult.NotFound
                is SportEventEditorUnavailableException,
                is IOException -> CreateClubRoundResult.NetworkError

                else -> throw throwable
            }
        }
    }

    /**
     * A SportEventEditorNotFoundException from the server and a malformed id both end as NotFound,
     * so callers cannot tell them apart.
     */
    private fun getEditableSportEventExceptionMapper(): (Throwable) -> GetEditableSportEventResult {
        return { throwable ->
            when (throwable) {
                is SportEventEditorNotFoundException -> GetEditableSportEventResult.NotFound
                is SportEventEditorUnavailableException,
                is IllegalArgumentException,
                is IOException -> GetEditableSportEventResult.NetworkError

                else -> throw throwable
            }
        }
    }

    private fun saveEditableSportEventExceptionMapper(): (Throwable) -> SaveEditableSportEventResult {
        return { throwable ->
            when (throwable) {
                is SportEventEditorNotFoundException -> SaveEditableSportEventResult.NotFound
                is SportEventEditorUnavailableException,
                is IOException -> SaveEditableSportEventResult.NetworkError

                else -> throw throwable
            }
        }
    }

    /**
     * Matches the save mapper case for case: not found, unavailable or IOException, with
     * everything else rethrown.
     */
    private fun deleteEditableSportEventExceptionMapper(): (Throwable) -> DeleteEditableSportEventResult {
        return { throwable ->
            when (throwable) {
                is SportEventEditorNotFoundException -> DeleteEditableSportEventResult.NotFound
                is SportEventEditorUnavailableException,
                is IOException -> DeleteEditableSportEventResult.NetworkError

                else -> throw throwable
            }
        }
    }

    /**
     * Parsed form of an event id. The fields are Int, so each part must fit the Int range, and any
     * part may be negative.
     */
    private data class SportEventEntryKey(
        val club: Int,
        val season: Int,
        val round: Int,
    ) {
        /**
         * True for club 0 or season 0; it decides between the SportEvent and Club types in the
         * editor result.
         */
        val isIndependent: Boolean
            get() = club == SportEventClubId || season == 0

        companion object {
            fun from(sportEventId: String): SportEventEntryKey? {
                // matchEntire requires the whole string to match, so any leading or trailing text,
                // even a space, makes the id invalid.
                val match = SportEventEntryIdRegex.matchEntire(sportEventId) ?: return null
                val (club, season, round) = match.destructured
                // The regex already guarantees the parts are digits, so toIntOrNull fails only on
                // overflow, and each failure returns null from from.
                return SportEventEntryKey(
                    club = club.toIntOrNull() ?: return null,
                    season = season.toIntOrNull() ?: return null,
                    round = round.toIntOrNull() ?: return null,
                )
            }
        }
    }

    private companion object {
        /**
         * A club value of 0 marks an event that belongs to no club. Several rules compare against
         * it: standalone events, sending the time zone, and isIndependent.
         */
        const val SportEventClubId = 0
        /**
         * Used by parseTimeOrDefault for blank times; it equals the midnight fallback used for
         * unparsable times.
         */
        const val DefaultStartTime = "00:00:00"
        /**
         * An anchored pattern of three integers, each optionally negative, so jornada-0-0-5 and
         * jornada--1-2-3 parse while jornada-1-2 does not.
         */
        val SportEventEntryIdRegex: Regex = Regex("""^jornada-(-?\d+)-(-?\d+)-(-?\d+)$""")
    }
}

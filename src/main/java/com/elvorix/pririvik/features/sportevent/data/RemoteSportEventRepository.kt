/*
 * Implements the sport event repository on top of a remote data source, turning response DTOs and
 * exceptions into domain result values. Listing active sports needs no access token. Creating an
 * event converts the draft into a request DTO and passes the remote call to
 * executeAuthenticatedRequest, whose block receives the access token. Exception mapping for
 * creation lives in a private factory function, and private extension functions build the request
 * and location point DTOs.
 */
package com.elvorix.pririvik.features.sportevent.data

import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.features.login.data.executeAuthenticatedRequest
import com.elvorix.pririvik.features.login.domain.AuthRepository
import com.elvorix.pririvik.features.login.domain.SessionExpirationManager
import com.elvorix.pririvik.features.sportevent.domain.CreateSportEventResult
import com.elvorix.pririvik.features.sportevent.domain.GetActiveSportsResult
import com.elvorix.pririvik.features.sportevent.domain.SportEvent
import com.elvorix.pririvik.features.sportevent.domain.SportEventDraft
import com.elvorix.pririvik.features.sportevent.domain.SportEventRepository
import com.elvorix.pririvik.features.sports.data.toDomainSportInfo
import java.io.IOException

class RemoteSportEventRepository(
    private val authRepository: AuthRepository,
    private val remoteDataSource: SportEventRemoteDataSource,
    private val sessionExpirationManager: SessionExpirationManager,
) : SportEventRepository {

    /**
     * Sports whose id is null are dropped, so a response with three sports where one lacks an id
     * yields two entries. I/O failures and an unavailable service both become NetworkError, and
     * any other exception propagates to the caller.
     */
    override suspend fun getActiveSports(): GetActiveSportsResult {
        return try {
            val response = remoteDataSource.getActiveSports()
            GetActiveSportsResult.Success(
                sports = response.sports.mapNotNull { sport ->
                    sport.id?.let { sportId -> sport.toDomainSportInfo(sportId) }
                },
            )
        } catch (_: IOException) {
            GetActiveSportsResult.NetworkError
        } catch (_: SportEventUnavailableException) {
            GetActiveSportsResult.NetworkError
        }
    }

    override suspend fun createSportEvent(draft: SportEventDraft): CreateSportEventResult {
        val request = draft.toRequestDto()
        // Only SportEventUnauthorizedException is treated as unauthorized here.
        return executeAuthenticatedRequest(
            authRepository,
            sessionExpirationManager,
            CreateSportEventResult.NetworkError,
            CreateSportEventResult.NetworkError,
            isUnauthorized = { it is SportEventUnauthorizedException },
            mapException = sportEventExceptionMapper(),
        ) { accessToken ->
            val response = remoteDataSource.createSportEvent(accessToken, request)

            CreateSportEventResult.Success(
                sportEvent = SportEvent(
                    id = "jornada-${response.club}-${response.temporada}-${response.jornada}",
                    draft = draft,
                ),
            )
        }
    }
}

/**
 * Only SportEventUnavailableException and IOException become NetworkError, and any other throwable
 * is rethrown unchanged.
 */
private fun sportEventExceptionMapper(): (Throwable) -> CreateSportEventResult = { throwable ->
    when (throwable) {
        is SportEventUnavailableException,
        is IOException,
        -> CreateSportEventResult.NetworkError

        else -> throw throwable
    }
}

/**
 * Date and time are sent in their toString form; a null locationPoint sends a null location_point.
 */
private fun SportEventDraft.toRequestDto(): CreateSportEventRequestDto {
    // The sport is sent by its id, and participant mode and result type are sent by their
    // wireValue.
    return CreateSportEventRequestDto(
        date = date.toString(),
        time = startTime.toString(),
        modality = sportInfo.id,
        customSportName = customSportName,
        participantMode = participantMode.wireValue,
        resultType = resultType.wireValue,
        location = location,
        locationPoint = locationPoint?.toDto(),
        notes = notes,
        organizingClubId = organizingClubId,
        timeZoneId = timeZoneId,
    )
}

private fun GeoPoint.toDto(): SportEventLocationPointDto {
    return SportEventLocationPointDto(
        latitude = latitude,
        longitude = longitude,
    )
}

package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceParticipantMutationResult
import com.elvorix.pririvik.features.clubs.domain.ClubNextMatchUserSearchResult
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentChange
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentsResult
import com.elvorix.pririvik.features.clubs.domain.ClubsRepository
import java.io.IOException

// Attendance and payment operations run their remote calls inside a session and map
// failures to domain results.
class RemoteClubsRepository internal constructor(
    private val remoteDataSource: ClubsRemoteDataSource,
    private val sessionTokenProvider: () -> String?,
    private val sessionUserIdProvider: () -> Int?,
    private val sessionInvalidator: () -> Unit,
) : ClubsRepository {

    /**
     * Unlike the attendance changes, this mapper does not list InvalidClubDataException, so that
     * exception is rethrown rather than turned into NetworkError. IOException and
     * ClubsUnavailableException both become NetworkError.
     */
    override suspend fun searchAttendanceUsers(
        clubId: Int,
        season: Int,
        round: Int,
        query: String,
    ): ClubNextMatchUserSearchResult = executeWithSession(
        noActiveSession = ClubNextMatchUserSearchResult.NoActiveSession,
        fallback = ClubNextMatchUserSearchResult.NetworkError,
        request = { sessionToken ->
            remoteDataSource.searchAttendanceUsers(
                sessionToken = sessionToken,
                clubId = clubId,
                season = season,
                round = round,
                query = query,
            ).let { response ->
                ClubNextMatchUserSearchResult.Success(
                    users = response.users.map { it.toDomain() },
                )
            }
        },
        exceptionMapper = {
            when (it) {
                is ClubNotFoundException -> ClubNextMatchUserSearchResult.ClubNotFound
                is ClubForbiddenException -> ClubNextMatchUserSearchResult.Forbidden
                is ClubsUnavailableException, is IOException -> ClubNextMatchUserSearchResult.NetworkError
                else -> throw it
            }
        },
    )

    /**
     * Add and remove share changeAttendanceParticipant, so both report the same results for the
     * same failures.
     */
    override suspend fun addAttendanceParticipant(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
    ): ClubAttendanceParticipantMutationResult =
        changeAttendanceParticipant { sessionToken ->
            remoteDataSource.addAttendanceParticipant(
                sessionToken = sessionToken,
                clubId = clubId,
                season = season,
                round = round,
                userId = userId,
            )
        }

    override suspend fun removeAttendanceParticipant(
        clubId: Int,
        season: Int,
        round: Int,
        userId: Int,
    ): ClubAttendanceParticipantMutationResult =
        changeAttendanceParticipant { sessionToken ->
            remoteDataSource.removeAttendanceParticipant(
                sessionToken = sessionToken,
                clubId = clubId,
                season = season,
                round = round,
                userId = userId,
            )
        }

    /**
     * A null season is passed to the data source unchanged. Errors use the same payments mapper as
     * save and delete.
     */
    override suspend fun getPayments(clubId: Int, season: Int?): ClubPaymentsResult =
        executeWithSession(
            noActiveSession = ClubPaymentsResult.NoActiveSession,
            fallback = ClubPaymentsResult.NetworkError,
            request = { sessionToken ->
                remoteDataSource.getPayments(
                    sessionToken = sessionToken,
                    clubId = clubId,
                    season = season,
                ).toDomain().let(ClubPaymentsResult::Success)
            },
            exceptionMapper = paymentsExceptionMapper(),
        )

    /**
     * Shares the request and error mapping with deletePayment through changePayment, so both map
     * errors the same way.
     */
    override suspend fun savePayment(
        clubId: Int,
        change: ClubPaymentChange,
    ): ClubPaymentsResult =
        changePayment(clubId, change) { sessionToken, dto ->
            remoteDataSource.savePayment(
                sessionToken = sessionToken,
                clubId = clubId,
                dto = dto,
            )
        }

    override suspend fun deletePayment(
        clubId: Int,
        change: ClubPaymentChange,
    ): ClubPaymentsResult =
        changePayment(clubId, change) { sessionToken, dto ->
            remoteDataSource.deletePayment(
                sessionToken = sessionToken,
                clubId = clubId,
                dto = dto,
            )
        }

    /**
     * Attendance changes return no data, so Success carries nothing. InvalidClubDataException
     * counts as NetworkError here, and any exception not listed is rethrown instead of becoming a
     * result.
     */
    private suspend fun changeAttendanceParticipant(
        operation: suspend (String) -> Unit,
    ): ClubAttendanceParticipantMutationResult = executeWithSession(
        noActiveSession = ClubAttendanceParticipantMutationResult.NoActiveSession,
        fallback = ClubAttendanceParticipantMutationResult.NetworkError,
        request = { sessionToken ->
            operation(sessionToken)
            ClubAttendanceParticipantMutationResult.Success
        },
        exceptionMapper = {
            when (it) {
                is ClubNotFoundException -> ClubAttendanceParticipantMutationResult.ClubNotFound
                is ClubForbiddenException -> ClubAttendanceParticipantMutationResult.Forbidden
                is InvalidClubDataException,
                is ClubsUnavailableException,
                is IOException,
                -> ClubAttendanceParticipantMutationResult.NetworkError
                else -> throw it
            }
        },
    )

    /**
     * Save and delete both get back the club's whole payments DTO, so Success holds the list as
     * the server returns it after the change. The change is converted to its DTO inside the
     * request lambda.
     */
    private suspend fun changePayment(
        clubId: Int,
        change: ClubPaymentChange,
        operation: suspend (String, ClubPaymentChangeDto) -> ClubPaymentsDto,
    ): ClubPaymentsResult = executeWithSession(
        noActiveSession = ClubPaymentsResult.NoActiveSession,
        fallback = ClubPaymentsResult.NetworkError,
        request = { sessionToken ->
            operation(sessionToken, change.toDto())
                .toDomain()
                .let(ClubPaymentsResult::Success)
        },
        exceptionMapper = paymentsExceptionMapper(),
    )

}

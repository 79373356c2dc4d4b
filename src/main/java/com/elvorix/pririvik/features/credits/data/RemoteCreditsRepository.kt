/*
 * Fetches the user's credit overview and creates invitation codes through the remote data source,
 * wrapping each call in executeAuthenticatedRequest with its own session and error mappings. Both
 * overview calls share requestOverview, which stores each successful result in a StateFlow that
 * observers read through getCurrentOverview. An unavailable-data or IO exception becomes
 * NetworkError, while any other exception is rethrown.
 */
package com.elvorix.pririvik.features.credits.data

import com.elvorix.pririvik.features.credits.domain.CreateCreditInvitationResult
import com.elvorix.pririvik.features.credits.domain.CreditOverview
import com.elvorix.pririvik.features.credits.domain.CreditOverviewResult
import com.elvorix.pririvik.features.credits.domain.CreditsRepository
import com.elvorix.pririvik.features.login.data.executeAuthenticatedRequest
import com.elvorix.pririvik.features.login.domain.AuthRepository
import com.elvorix.pririvik.features.login.domain.SessionExpirationManager
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class RemoteCreditsRepository(
    private val authRepository: AuthRepository,
    private val remoteDataSource: CreditsRemoteDataSource,
    private val sessionExpirationManager: SessionExpirationManager
) : CreditsRepository {
    /**
     * Holds the last successfully fetched overview; it is null before the first success and is
     * reset to null after an unauthorized response.
     */
    private val _currentOverview = MutableStateFlow<CreditOverview?>(null)
    override fun getCurrentOverview(): StateFlow<CreditOverview?> = _currentOverview.asStateFlow()

    override suspend fun refreshOverview(): CreditOverviewResult {
        return requestOverview(recordDailyAccess = false)
    }

    /**
     * Same path as refreshOverview, but it first records the daily access on the server.
     */
    override suspend fun recordDailyAccess(): CreditOverviewResult {
        return requestOverview(recordDailyAccess = true)
    }

    override suspend fun createInvitation(): CreateCreditInvitationResult {
        // Does not read or change the cached overview, and passes no onUnauthorized hook. A blank
        // invitation code after trimming is treated as unavailable data, so it surfaces as
        // NetworkError.
        return executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = CreateCreditInvitationResult.NoActiveSession,
            networkErrorResult = CreateCreditInvitationResult.NetworkError,
            isUnauthorized = { it is CreditsUnauthorizedException },
            mapException = { exception ->
                when (exception) {
                    is CreditsUnavailableException, is IOException ->
                        CreateCreditInvitationResult.NetworkError

                    else -> throw exception
                }
            },
            request = { token ->
                val invitationCode = remoteDataSource.createInvitation(token).invitationCode.trim()
                if (invitationCode.isEmpty()) throw CreditsUnavailableException()
                CreateCreditInvitationResult.Success(invitationCode)
            }
        )
    }

    /**
     * The daily access is recorded before fetching, so the returned overview reflects it; if
     * recording throws, no fetch happens and the cache keeps its previous value. The cache is
     * written only after a successful mapping, so a malformed response never replaces it.
     */
    private suspend fun requestOverview(recordDailyAccess: Boolean): CreditOverviewResult = executeAuthenticatedRequest(
        authRepository = authRepository,
        sessionExpirationManager = sessionExpirationManager,
        noActiveSessionResult = CreditOverviewResult.NoActiveSession,
        networkErrorResult = CreditOverviewResult.NetworkError,
        onUnauthorized = { _currentOverview.value = null },
        isUnauthorized = { it is CreditsUnauthorizedException },
        mapException = { exception ->
            when (exception) {
                is CreditsUnavailableException, is IOException -> CreditOverviewResult.NetworkError
                else -> throw exception
            }
        },
        request = { token ->
            if (recordDailyAccess) remoteDataSource.recordDailyAccess(token)
            val overview = remoteDataSource.creditOverview(token).toDomain()
            _currentOverview.value = overview
            CreditOverviewResult.Success(overview)
        }
    )
}

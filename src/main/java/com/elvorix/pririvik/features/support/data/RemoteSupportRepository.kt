package com.elvorix.pririvik.features.support.data

import com.elvorix.pririvik.features.login.data.executeAuthenticatedRequest
import com.elvorix.pririvik.features.login.domain.AuthRepository
import com.elvorix.pririvik.features.login.domain.SessionExpirationManager
import com.elvorix.pririvik.features.support.domain.PendingSupportSummary
import com.elvorix.pririvik.features.support.domain.SupportRepository
import com.elvorix.pririvik.features.support.domain.SupportRequest
import com.elvorix.pririvik.features.support.domain.SupportResult
import com.elvorix.pririvik.features.support.domain.SupportStatus
import com.elvorix.pririvik.features.support.domain.SupportSubmission

/**
 * Each method runs its call through executeAuthenticatedRequest with its own session rule. Only
 * SupportUnauthorizedException is passed as the unauthorized test. Other exceptions are handed to
 * mapSupportException.
 */
class RemoteSupportRepository(
    private val authRepository: AuthRepository,
    private val remote: SupportRemoteDataSource,
    private val sessionExpirationManager: SessionExpirationManager
) : SupportRepository {
    /**
     * No session rule or forbidden result is passed here, unlike every other method, so submitting
     * is not limited to admin or non-incognito sessions.
     */
    override suspend fun submit(submission: SupportSubmission): SupportResult<Int> =
        executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noSessionResult = SupportResult.NoSession,
            networkErrorResult = SupportResult.NetworkError,
            isUnauthorized = { it is SupportUnauthorizedException },
            mapException = ::mapSupportException
        ) { token ->
            val created = remote.submit(
                token,
                SupportCreateRequestDto(
                    requestTypeCode = submission.type.code,
                    subject = submission.subject,
                    description = submission.description
                )
            )
            // Returns the id of the created request from the server response.
            SupportResult.Success(created.id)
        }

    /**
     * Needs admin mode to be active and the session not to be incognito. Otherwise the result is
     * Forbidden.
     */
    override suspend fun list(): SupportResult<List<SupportRequest>> =
        executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noSessionResult = SupportResult.NoSession,
            forbiddenResult = SupportResult.Forbidden,
            networkErrorResult = SupportResult.NetworkError,
            isAuthorizedSession = { it.isAdminMode && !it.isIncognito },
            isUnauthorized = { it is SupportUnauthorizedException },
            mapException = ::mapSupportException
        ) { token ->
            SupportResult.Success(remote.list(token).items.map { it.toDomain() })
        }

    /**
     * Checks whether the user can enter admin mode, not whether admin mode is active. The pending
     * counts can therefore be fetched before switching into admin mode. An incognito session is
     * still refused.
     */
    override suspend fun pendingSummary(): SupportResult<PendingSupportSummary> =
        executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noSessionResult = SupportResult.NoSession,
            forbiddenResult = SupportResult.Forbidden,
            networkErrorResult = SupportResult.NetworkError,
            isAuthorizedSession = { it.user.canEnterAdminMode && !it.isIncognito },
            isUnauthorized = { it is SupportUnauthorizedException },
            mapException = ::mapSupportException
        ) { token ->
            val counts = remote.pendingSummary(token)
            // PendingSupportSummary takes its counts by position: problems first, then
            // suggestions.
            SupportResult.Success(PendingSupportSummary(counts.problems, counts.suggestions))
        }

    /**
     * Any session that is not incognito may list its own requests.
     */
    override suspend fun listMine(): SupportResult<List<SupportRequest>> =
        executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noSessionResult = SupportResult.NoSession,
            forbiddenResult = SupportResult.Forbidden,
            networkErrorResult = SupportResult.NetworkError,
            isAuthorizedSession = { !it.isIncognito },
            isUnauthorized = { it is SupportUnauthorizedException },
            mapException = ::mapSupportException
        ) { token ->
            SupportResult.Success(remote.listMine(token).items.map { it.toDomain() })
        }

    override suspend fun update(
        id: Int,
        status: SupportStatus,
        internalNote: String,
        publicMessage: String
    ): SupportResult<Unit> =
        executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noSessionResult = SupportResult.NoSession,
            forbiddenResult = SupportResult.Forbidden,
            networkErrorResult = SupportResult.NetworkError,
            isAuthorizedSession = { it.isAdminMode && !it.isIncognito },
            isUnauthorized = { it is SupportUnauthorizedException },
            mapException = ::mapSupportException
        ) { token ->
            remote.update(
                token,
                SupportUpdateRequestDto(
                    id = id,
                    statusCode = status.code,
                    internalNote = internalNote,
                    publicMessage = publicMessage
                )
            )
            // The update response is not read. Success means only that remote.update returned
            // without throwing.
            SupportResult.Success(Unit)
        }
}

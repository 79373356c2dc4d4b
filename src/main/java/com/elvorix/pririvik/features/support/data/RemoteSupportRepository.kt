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
import com.elvorix.pririvik.features.support.domain.SupportActivity
import com.elvorix.pririvik.features.support.domain.SupportType
import java.io.IOException

/**
 * Holds no state of its own: each call reads the session through authRepository and hands session
 * expiry to sessionExpirationManager through the shared helper.
 */
class RemoteSupportRepository(
    private val authRepository: AuthRepository,
    private val remote: SupportRemoteDataSource,
    private val sessionExpirationManager: SessionExpirationManager
) : SupportRepository {
    /**
     * Unlike the other methods, this passes no session check and no Forbidden result, so no
     * session rule of its own blocks the submission.
     */
    override suspend fun submit(submission: SupportSubmission): SupportResult<Int> =
        executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = SupportResult.NoSession,
            networkErrorResult = SupportResult.NetworkError,
            isUnauthorized = { it is SupportUnauthorizedException },
            mapException = ::mapSupportException
        ) { token ->
            val created = remote.submit(
                token,
                SupportCreateRequestDto(
                    type = submission.type.code,
                    subject = submission.subject,
                    description = submission.description
                )
            )
            // The result carries the id the server gave the new request, not anything taken from
            // the submission.
            SupportResult.Success(created.id)
        }

    /**
     * Allowed only while the session is in admin mode and not incognito; any other session gets
     * Forbidden without a network call.
     */
    override suspend fun list(): SupportResult<List<SupportRequest>> =
        executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = SupportResult.NoSession,
            sessionNotAllowedResult = SupportResult.Forbidden,
            networkErrorResult = SupportResult.NetworkError,
            isSessionAllowed = { it.isAdminMode && !it.isIncognito },
            isUnauthorized = { it is SupportUnauthorizedException },
            mapException = ::mapSupportException
        ) { token ->
            SupportResult.Success(remote.list(token).items.map { it.toDomain() })
        }

    /**
     * Looser than list: a user who could enter admin mode may ask, even when not in admin mode
     * now, but an incognito session is still refused.
     */
    override suspend fun pendingSummary(): SupportResult<PendingSupportSummary> =
        executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = SupportResult.NoSession,
            sessionNotAllowedResult = SupportResult.Forbidden,
            networkErrorResult = SupportResult.NetworkError,
            isSessionAllowed = { it.user.canEnterAdminMode && !it.isIncognito },
            isUnauthorized = { it is SupportUnauthorizedException },
            mapException = ::mapSupportException
        ) { token ->
            val counts = remote.pendingSummary(token)
            // Argument order matters here: problems come first, then suggestions.
            SupportResult.Success(PendingSupportSummary(counts.problems, counts.suggestions))
        }

    /**
     * Any non-incognito session may read its own requests; admin mode is not needed.
     */
    override suspend fun listMine(): SupportResult<List<SupportRequest>> =
        executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = SupportResult.NoSession,
            sessionNotAllowedResult = SupportResult.Forbidden,
            networkErrorResult = SupportResult.NetworkError,
            isSessionAllowed = { !it.isIncognito },
            isUnauthorized = { it is SupportUnauthorizedException },
            mapException = ::mapSupportException
        ) { token ->
            SupportResult.Success(remote.listMine(token).items.map { it.toDomain() })
        }

    /**
     * Needs the same admin, non-incognito session as list. A null internalNote or publicMessage
     * goes into the request as null, unchanged.
     */
    override suspend fun update(
        id: Int,
        status: SupportStatus,
        internalNote: String?,
        publicMessage: String?
    ): SupportResult<Unit> =
        executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = SupportResult.NoSession,
            sessionNotAllowedResult = SupportResult.Forbidden,
            networkErrorResult = SupportResult.NetworkError,
            isSessionAllowed = { it.isAdminMode && !it.isIncognito },
            isUnauthorized = { it is SupportUnauthorizedException },
            mapException = ::mapSupportException
        ) { token ->
            remote.update(
                token,
                SupportUpdateRequestDto(
                    id = id,
                    status = status.code,
                    internalNote = internalNote,
                    publicMessage = publicMessage
                )
            )
            // The reply from remote.update is not read; finishing without an exception counts as
            // success.
            SupportResult.Success(Unit)
        }
}

/**
 * SupportUnavailableException and any IOException both become NetworkError. Any exception not
 * listed, SupportUnauthorizedException included, is rethrown to the caller.
 */
internal fun mapSupportException(exception: Throwable): SupportResult<Nothing> = when (exception) {
    is SupportForbiddenException -> SupportResult.Forbidden
    is SupportInvalidException -> SupportResult.Invalid
    is SupportRateLimitedException -> SupportResult.RateLimited
    is SupportNotFoundException -> SupportResult.NotFound
    is SupportUnavailableException, is IOException -> SupportResult.NetworkError
    else -> throw exception
}

val SupportType.code: String
    get() = when (this) {
        SupportType.Problem -> "P"
        SupportType.Suggestion -> "S"
    }

/**
 * Must stay in step with toSupportStatus at the end of the file, or a status would not read back
 * as itself; for example, InReview goes out as "E" and "E" comes back as InReview.
 */
val SupportStatus.code: String
    get() = when (this) {
        SupportStatus.New -> "N"
        SupportStatus.InReview -> "E"
        SupportStatus.Resolved -> "R"
        SupportStatus.Discarded -> "D"
    }

/**
 * Fills gaps instead of failing: an unknown type becomes Problem and an unknown or null status
 * becomes New. Each timestamp uses the UTC field when present and falls back to the plain one
 * otherwise. Activity statuses stay nullable, so an unknown code there becomes null, not New.
 */
internal fun SupportRequestDto.toDomain(): SupportRequest {
    return SupportRequest(
        id = id,
        authorId = authorId,
        authorName = authorName,
        impersonatedUserId = impersonatedUserId,
        type = if (type == "S") SupportType.Suggestion else SupportType.Problem,
        subject = subject,
        description = description,
        status = status.toSupportStatus() ?: SupportStatus.New,
        platform = platform,
        appVersion = appVersion,
        createdAt = createdAtUtc ?: createdAt,
        updatedAt = updatedAtUtc ?: updatedAt,
        closedAt = closedAtUtc ?: closedAt,
        managerId = managerId,
        internalNote = internalNote,
        activities = activities.map { activity ->
            SupportActivity(
                id = activity.id,
                previousStatus = activity.previousStatus.toSupportStatus(),
                newStatus = activity.newStatus.toSupportStatus(),
                publicMessage = activity.publicMessage,
                createdAt = activity.createdAtUtc ?: activity.createdAt
            )
        }
    )
}

/**
 * Reverses SupportStatus.code; null or any code not listed gives null, and the caller decides the
 * fallback.
 */
private fun String?.toSupportStatus(): SupportStatus? = when (this) {
    "N" -> SupportStatus.New
    "E" -> SupportStatus.InReview
    "R" -> SupportStatus.Resolved
    "D" -> SupportStatus.Discarded
    else -> null
}

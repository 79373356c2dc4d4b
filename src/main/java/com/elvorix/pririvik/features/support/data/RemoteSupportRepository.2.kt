package com.elvorix.pririvik.features.support.data

import com.elvorix.pririvik.features.support.domain.SupportActivity
import com.elvorix.pririvik.features.support.domain.SupportRequest
import com.elvorix.pririvik.features.support.domain.SupportResult
import com.elvorix.pririvik.features.support.domain.SupportStatus
import com.elvorix.pririvik.features.support.domain.SupportType
import java.io.IOException

/**
 * Maps known support failures and I/O errors to results; an unavailable service and an IOException
 * both become NetworkError. Any other exception is rethrown, not swallowed.
 */
internal fun mapSupportException(exception: Throwable): SupportResult = when (exception) {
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
 * Must match toSupportStatus below, or a code written here would not map back to the same status.
 */
val SupportStatus.code: String
    get() = when (this) {
        SupportStatus.New -> "N"
        SupportStatus.InReview -> "E"
        SupportStatus.Resolved -> "R"
        SupportStatus.Discarded -> "D"
    }

/**
 * Lenient mapping: any type other than "S" becomes Problem, a missing or unknown status becomes
 * New, and each timestamp prefers its UTC field, falling back to the plain one.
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
        createdAtUtc = createdAtUtc ?: createdAt,
        updatedAtUtc = updatedAtUtc ?: updatedAt,
        closedAtUtc = closedAtUtc ?: closedAt,
        closedByManagerId = managerId,
        internalNote = internalNote,
        activities = activities.map { activity ->
            SupportActivity(
                id = activity.id,
                previousStatus = activity.previousStatus.toSupportStatus(),
                newStatus = activity.newStatus.toSupportStatus(),
                publicMessage = activity.publicMessage,
                createdAtUtc = activity.createdAtUtc ?: activity.createdAt
            )
        }
    )
}

private fun String?.toSupportStatus(): SupportStatus? = when (this) {
    "N" -> SupportStatus.New
    "E" -> SupportStatus.InReview
    "R" -> SupportStatus.Resolved
    "D" -> SupportStatus.Discarded
    else -> null
}

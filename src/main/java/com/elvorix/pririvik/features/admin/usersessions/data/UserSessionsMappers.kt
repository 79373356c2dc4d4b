/*
 * Converts user session failures and DTOs from the data layer into domain results and models.
 */
package com.elvorix.pririvik.features.admin.usersessions.data

import com.elvorix.pririvik.features.admin.usersessions.domain.UserSession
import com.elvorix.pririvik.features.admin.usersessions.domain.UserSessionsResult
import java.io.IOException

/**
 * Forbidden becomes Forbidden, and an unavailable status or any IOException becomes NetworkError.
 * Everything else, including UserSessionsUnauthorizedException, is rethrown rather than mapped.
 */
internal fun userSessionsExceptionMapper(): (Throwable) -> UserSessionsResult = { throwable ->
    when (throwable) {
        is UserSessionsForbiddenException -> UserSessionsResult.Forbidden
        is UserSessionsUnavailableException,
        is IOException -> UserSessionsResult.NetworkError
        else -> throw throwable
    }
}

/**
 * Copies each of the sixteen fields across under the same name.
 */
internal fun UserSessionDto.toDomain(): UserSession =
    UserSession(
        id = id,
        userId = userId,
        username = username,
        displayName = displayName,
        platform = platform,
        device = device,
        appVersion = appVersion,
        language = language,
        timeZone = timeZone,
        createdAt = createdAt,
        lastUsedAt = lastUsedAt,
        expiresAt = expiresAt,
        revokedAt = revokedAt,
        isCurrent = isCurrent,
        isAdminMode = isAdminMode,
        isIncognito = isIncognito,
    )

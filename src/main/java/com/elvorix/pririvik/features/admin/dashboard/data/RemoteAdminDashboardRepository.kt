package com.elvorix.pririvik.features.admin.dashboard.data

import com.elvorix.pririvik.features.admin.dashboard.domain.AdminAccessPoint
import com.elvorix.pririvik.features.admin.dashboard.domain.AdminDashboard
import com.elvorix.pririvik.features.admin.dashboard.domain.AdminDashboardRepository
import com.elvorix.pririvik.features.admin.dashboard.domain.AdminDashboardResult
import com.elvorix.pririvik.features.admin.dashboard.domain.AdminDashboardSummary
import com.elvorix.pririvik.features.admin.dashboard.domain.AdminMetricBreakdown
import com.elvorix.pririvik.features.admin.dashboard.domain.AdminRecentAccess
import com.elvorix.pririvik.features.login.data.executeAuthenticatedRequest
import com.elvorix.pririvik.features.login.domain.AuthRepository
import com.elvorix.pririvik.features.login.domain.AuthSession
import com.elvorix.pririvik.features.login.domain.SessionExpirationManager

import java.io.IOException

internal class RemoteAdminDashboardRepository(
    private val authRepository: AuthRepository,
    private val remoteDataSource: AdminDashboardRemoteDataSource,
    private val sessionExpirationManager: SessionExpirationManager
) : AdminDashboardRepository {
    /**
     * A session passes only when both conditions hold, so an admin-mode session with isIncognito
     * true is rejected, as is any non-admin one; Forbidden is passed for rejected sessions, the
     * same value the mapper gives a 403. The unauthorized exception is singled out in
     * isUnauthorized because mapException would rethrow it.
     */
    override suspend fun getDashboard(): AdminDashboardResult =
        executeAuthenticatedRequest(
            authRepository = authRepository,
            sessionExpirationManager = sessionExpirationManager,
            noActiveSessionResult = AdminDashboardResult.NoActiveSession,
            networkErrorResult = AdminDashboardResult.NetworkError,
            sessionNotAllowedResult = AdminDashboardResult.Forbidden,
            isSessionAllowed = { session: AuthSession ->
                session.isAdminMode && session.isIncognito.not()
            },
            isUnauthorized = { exception: Throwable ->
                exception is AdminDashboardUnauthorizedException
            },
            mapException = adminDashboardExceptionMapper(),
            request = { accessToken ->
                AdminDashboardResult.Success(remoteDataSource.getDashboard(accessToken).toDomain())
            }
        )
}

/**
 * Forbidden stays Forbidden, while unavailable responses and I/O failures both become
 * NetworkError. Any other throwable is rethrown instead of being turned into a result, so it
 * reaches the caller as an exception. That includes AdminDashboardUnauthorizedException, which is
 * only recognised through isUnauthorized.
 */
internal fun adminDashboardExceptionMapper(): (Throwable) -> AdminDashboardResult = { throwable ->
    when (throwable) {
        is AdminDashboardForbiddenException -> AdminDashboardResult.Forbidden
        is AdminDashboardUnavailableException,
        is IOException -> AdminDashboardResult.NetworkError
        else -> throw throwable
    }
}

/**
 * Lists are converted with map, so order and size match the response and an empty list stays
 * empty; only the summary is a single nested object.
 */
private fun AdminDashboardResponseDto.toDomain(): AdminDashboard =
    AdminDashboard(
        summary = summary.toDomain(),
        accessSeries = accessSeries.map { item -> item.toDomain() },
        platforms = platforms.map { item -> item.toDomain() },
        appVersions = appVersions.map { item -> item.toDomain() },
        languages = languages.map { item -> item.toDomain() },
        recentAccesses = recentAccesses.map { item -> item.toDomain() }
    )

/**
 * Every count is copied as is, with no validation or defaulting.
 */
private fun AdminDashboardSummaryDto.toDomain(): AdminDashboardSummary =
    AdminDashboardSummary(
        activeSessions = activeSessions,
        accessesToday = accessesToday,
        accessesThisWeek = accessesThisWeek,
        accessesThisMonth = accessesThisMonth,
        uniqueUsersToday = uniqueUsersToday,
        totalUsers = totalUsers,
        activeClubs = activeClubs,
        sportEventsToDate = sportEventsToDate,
        upcomingSportEvents = upcomingSportEvents
    )

/**
 * One point per entry of accessSeries; date is passed through in whatever form the DTO holds it.
 */
private fun AdminAccessPointDto.toDomain(): AdminAccessPoint =
    AdminAccessPoint(
        date = date,
        accesses = accesses,
        uniqueUsers = uniqueUsers
    )

/**
 * Shared by platforms, appVersions and languages, each entry being a label with its count.
 */
private fun AdminMetricBreakdownDto.toDomain(): AdminMetricBreakdown =
    AdminMetricBreakdown(
        label = label,
        count = count
    )

/**
 * Copies all seven fields of a recent access unchanged, including lastUsedAt.
 */
private fun AdminRecentAccessDto.toDomain(): AdminRecentAccess =
    AdminRecentAccess(
        userId = userId,
        username = username,
        displayName = displayName,
        platform = platform,
        device = device,
        appVersion = appVersion,
        lastUsedAt = lastUsedAt
    )

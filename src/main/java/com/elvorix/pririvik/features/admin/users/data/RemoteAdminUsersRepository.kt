/*
 * Implements AdminUsersRepository by running each admin call through executeAuthenticatedRequest.
 * Each call passes the auth repository, the session-expiration manager and three fixed fallback
 * results. It also passes a check that requires admin mode without incognito, a check that
 * recognizes AdminUsersUnauthorizedException, and a mapper for that operation. The request block
 * receives an access token, calls AdminUsersRemoteDataSource and returns a Success value. The
 * mapper functions below turn typed data-layer exceptions into each operation's result, fold
 * IOException and AdminUsersUnavailableException into NetworkError, and rethrow anything else.
 */
package com.elvorix.pririvik.features.admin.users.data

import com.elvorix.pririvik.features.admin.users.domain.ActivateAdminUserResult
import com.elvorix.pririvik.features.admin.users.domain.AdminUsersRepository
import com.elvorix.pririvik.features.admin.users.domain.AdminUsersResult
import com.elvorix.pririvik.features.admin.users.domain.DeactivateAdminUserResult
import com.elvorix.pririvik.features.admin.users.domain.RewardAdminUserResult
import com.elvorix.pririvik.features.login.data.executeAuthenticatedRequest
import com.elvorix.pririvik.features.login.domain.AuthRepository
import com.elvorix.pririvik.features.login.domain.SessionExpirationManager
import com.elvorix.pririvik.features.admin.users.domain.AdminUser
import java.io.IOException

class RemoteAdminUsersRepository(
    private val authRepository: AuthRepository,
    private val remoteDataSource: AdminUsersRemoteDataSource,
    private val sessionExpirationManager: SessionExpirationManager
) : AdminUsersRepository {

    override suspend fun getUsers(): AdminUsersResult =
        executeAuthenticatedRequest(
            authRepository,
            sessionExpirationManager,
            AdminUsersResult.NoActiveSession,
            AdminUsersResult.NetworkError,
            AdminUsersResult.Forbidden,
            { it.isAdminMode && !it.isIncognito },
            { it is AdminUsersUnauthorizedException },
            adminUsersExceptionMapper()
        ) { accessToken ->
            val response = remoteDataSource.getUsers(accessToken)
            // Users keep the order the server lists them in, and an empty list still yields
            // Success with no users.
            AdminUsersResult.Success(response.users.map { it.toDomain() })
        }

    /**
     * userId goes to the data source as is, and no range check happens here.
     */
    override suspend fun deactivateUser(userId: Int): DeactivateAdminUserResult =
        executeAuthenticatedRequest(
            authRepository,
            sessionExpirationManager,
            DeactivateAdminUserResult.NoActiveSession,
            DeactivateAdminUserResult.NetworkError,
            DeactivateAdminUserResult.Forbidden,
            { it.isAdminMode && !it.isIncognito },
            { it is AdminUsersUnauthorizedException },
            deactivateAdminUserExceptionMapper()
        ) { accessToken ->
            remoteDataSource.deactivateUser(accessToken, userId)
            // The remote call's return value is ignored, so reaching this line without an
            // exception is what makes the outcome Success.
            DeactivateAdminUserResult.Success
        }

    override suspend fun activateUser(userId: Int): ActivateAdminUserResult =
        executeAuthenticatedRequest(
            authRepository,
            sessionExpirationManager,
            ActivateAdminUserResult.NoActiveSession,
            ActivateAdminUserResult.NetworkError,
            ActivateAdminUserResult.Forbidden,
            { it.isAdminMode && !it.isIncognito },
            { it is AdminUsersUnauthorizedException },
            activateAdminUserExceptionMapper()
        ) { accessToken ->
            remoteDataSource.activateUser(accessToken, userId)
            // As with deactivation, Success means only that activateUser did not throw; NotFound
            // and AlreadyActive come from the mapper.
            ActivateAdminUserResult.Success
        }

    /**
     * amount and timestamp are forwarded as plain strings with no parsing here, so a rejected
     * amount returns as InvalidAmount only when the data source throws
     * AdminUsersInvalidRewardException.
     */
    override suspend fun rewardUser(userId: Int, amount: String, timestamp: String): RewardAdminUserResult =
        executeAuthenticatedRequest(
            authRepository,
            sessionExpirationManager,
            RewardAdminUserResult.NoActiveSession,
            RewardAdminUserResult.NetworkError,
            RewardAdminUserResult.Forbidden,
            { it.isAdminMode && !it.isIncognito },
            { it is AdminUsersUnauthorizedException },
            rewardAdminUserExceptionMapper()
        ) { accessToken ->
            val dto = AdminRewardRequestDto(userId, amount, timestamp)
            // The request DTO is built each time the block runs and carries userId, amount and
            // timestamp unchanged.
            remoteDataSource.rewardUser(accessToken, dto)
            RewardAdminUserResult.Success
        }
}

/**
 * Checks run top to bottom and the first match wins; for example, an IOException gives
 * NetworkError, while an IllegalStateException is rethrown from the lambda.
 * AdminUsersUnauthorizedException is not listed here, because the repository passes a separate
 * check for it.
 */
internal fun adminUsersExceptionMapper(): (Throwable) -> AdminUsersResult = { throwable ->
    when (throwable) {
        is AdminUsersForbiddenException -> AdminUsersResult.Forbidden
        is AdminUsersUnavailableException, is IOException -> AdminUsersResult.NetworkError
        else -> throw throwable
    }
}

/**
 * Adds NotFound, self-deactivation, administrator and already-inactive outcomes, and rethrows any
 * type not listed.
 */
internal fun deactivateAdminUserExceptionMapper(): (Throwable) -> DeactivateAdminUserResult = { throwable ->
    when (throwable) {
        is AdminUsersForbiddenException -> DeactivateAdminUserResult.Forbidden
        is AdminUsersNotFoundException -> DeactivateAdminUserResult.NotFound
        is AdminUsersSelfDeactivationException -> DeactivateAdminUserResult.CannotDeactivateSelf
        is AdminUsersAdministratorDeactivationException -> DeactivateAdminUserResult.CannotDeactivateAdministrator
        is AdminUsersAlreadyInactiveException -> DeactivateAdminUserResult.AlreadyInactive
        is AdminUsersUnavailableException, is IOException -> DeactivateAdminUserResult.NetworkError
        else -> throw throwable
    }
}

/**
 * Activation adds only NotFound and AlreadyActive beyond the shared Forbidden and NetworkError
 * cases.
 */
internal fun activateAdminUserExceptionMapper(): (Throwable) -> ActivateAdminUserResult = { throwable ->
    when (throwable) {
        is AdminUsersForbiddenException -> ActivateAdminUserResult.Forbidden
        is AdminUsersNotFoundException -> ActivateAdminUserResult.NotFound
        is AdminUsersAlreadyActiveException -> ActivateAdminUserResult.AlreadyActive
        is AdminUsersUnavailableException, is IOException -> ActivateAdminUserResult.NetworkError
        else -> throw throwable
    }
}

/**
 * Copies each field unchanged, so a field added to AdminUserDto does not reach AdminUser unless it
 * is also copied here.
 */
internal fun AdminUserDto.toDomain(): AdminUser = AdminUser(
    id = id,
    username = username,
    name = name,
    email = email,
    phone = phone,
    activeClubName = activeClubName,
    isAdministrator = isAdministrator,
    deactivatedAt = deactivatedAt,
)

/**
 * Reward-specific rejections map to CannotRewardSelf, InactiveUser and InvalidAmount, and
 * unavailability or IOException become NetworkError as in the other mappers.
 */
internal fun rewardAdminUserExceptionMapper(): (Throwable) -> RewardAdminUserResult = { throwable ->
    when (throwable) {
        is AdminUsersForbiddenException -> RewardAdminUserResult.Forbidden
        is AdminUsersNotFoundException -> RewardAdminUserResult.NotFound
        is AdminUsersCannotRewardSelfException -> RewardAdminUserResult.CannotRewardSelf
        is AdminUsersInactiveRewardUserException -> RewardAdminUserResult.InactiveUser
        is AdminUsersInvalidRewardException -> RewardAdminUserResult.InvalidAmount
        is AdminUsersUnavailableException, is IOException -> RewardAdminUserResult.NetworkError
        else -> throw throwable
    }
}

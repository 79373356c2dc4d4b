package com.elvorix.pririvik.features.admin.users.data

import com.elvorix.pririvik.features.admin.users.domain.ActivateAdminUserResult
import com.elvorix.pririvik.features.admin.users.domain.AdminUser
import com.elvorix.pririvik.features.admin.users.domain.AdminUsersResult
import com.elvorix.pririvik.features.admin.users.domain.DeactivateAdminUserResult
import com.elvorix.pririvik.features.admin.users.domain.RewardAdminUserResult

import java.io.IOException

/**
 * Only permission and unavailability or I/O failures become results. Any other throwable,
 * including coroutine cancellation, is rethrown rather than being reported as a network error.
 */
internal fun adminUsersExceptionMapper(): (Throwable) -> AdminUsersResult = { throwable ->
    when (throwable) {
        is AdminUsersForbiddenException -> AdminUsersResult.Forbidden
        is AdminUsersUnavailableException, is IOException -> AdminUsersResult.NetworkError
        else -> throw throwable
    }
}

/**
 * Each server refusal maps to its own result so the caller can show the specific reason. Unlisted
 * throwables are rethrown.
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
 * AlreadyActive is kept apart from NotFound, so activating an active user does not look like a
 * missing user.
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
 * deactivatedAt is copied unchanged because AdminUser.isActive depends only on whether it is null.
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
 * AdminUsersInvalidRewardException becomes InvalidAmount. Self-reward and inactive targets each
 * get their own outcome.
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

/*
 * Lists every outcome that rewarding a user can return. Being sealed, a `when` over it must cover
 * each case.
 */
package com.elvorix.pririvik.features.admin.users.domain

sealed interface RewardAdminUserResult {
    data object Success : RewardAdminUserResult
    /**
     * Reports a bad amount, apart from refusals about the user.
     */
    data object InvalidAmount : RewardAdminUserResult
    data object NotFound : RewardAdminUserResult
    data object InactiveUser : RewardAdminUserResult
    data object CannotRewardSelf : RewardAdminUserResult
    data object Forbidden : RewardAdminUserResult
    data object NoActiveSession : RewardAdminUserResult
    data object NetworkError : RewardAdminUserResult
}

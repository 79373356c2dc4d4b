/*
 * Declares the user-administration data source: listing, deactivating, reactivating and rewarding
 * users, each as a suspend call that returns its own sealed result.
 */
package com.elvorix.pririvik.features.admin.users.domain

public interface AdminUsersRepository {
    public suspend fun getUsers(): AdminUsersResult
    public suspend fun deactivateUser(userId: Int): DeactivateAdminUserResult
    public suspend fun activateUser(userId: Int): ActivateAdminUserResult
    public suspend fun rewardUser(
        userId: Int,
        amount: String,
        timestamp: String,
    ): RewardAdminUserResult
}

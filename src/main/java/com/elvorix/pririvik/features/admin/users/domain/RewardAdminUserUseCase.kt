/*
 * Forwards a reward request to the repository and returns its result unchanged.
 */
package com.elvorix.pririvik.features.admin.users.domain

class RewardAdminUserUseCase(
    private val repository: AdminUsersRepository
) {
    suspend operator fun invoke(
        userId: Int,
        amount: String,
        timestamp: String
    ): RewardAdminUserResult {
        return repository.rewardUser(
            userId = userId,
            amount = amount,
            timestamp = timestamp
        )
    }
}

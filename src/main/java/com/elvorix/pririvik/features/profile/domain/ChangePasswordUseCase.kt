/*
 * Passes both passwords unchanged to the repository and returns its ChangePasswordResult, with no
 * validation or mapping here, so the repository decides every outcome.
 */
package com.elvorix.pririvik.features.profile.domain

class ChangePasswordUseCase(
    private val userProfileRepository: UserProfileRepository,
) {
    suspend operator fun invoke(
        currentPassword: String,
        newPassword: String,
    ): ChangePasswordResult {
        return userProfileRepository.changePassword(
            currentPassword = currentPassword,
            newPassword = newPassword,
        )
    }
}

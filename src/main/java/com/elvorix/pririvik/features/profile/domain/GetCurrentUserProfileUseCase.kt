/*
 * A suspending one-shot read that delegates to the repository's currentUserProfile and returns its
 * UserProfileResult unchanged.
 */
package com.elvorix.pririvik.features.profile.domain

class GetCurrentUserProfileUseCase(
    private val userProfileRepository: UserProfileRepository,
) {
    suspend operator fun invoke(): UserProfileResult {
        return userProfileRepository.currentUserProfile()
    }
}
